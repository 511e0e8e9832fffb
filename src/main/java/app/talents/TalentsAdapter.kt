/*
 * Binds each TalentsInfo entry into a list row: its icon, a title and subtitle sized to fit, the
 * level label and progress, and a coin price whose button background shows whether the next level
 * can be afforded. The adapter gives its item layout to the base class and builds a
 * TalentsViewHolder for each row in onGetHolder. The holder looks up its views once and records
 * the layout's original title and subtitle text sizes, so that every bind can restore them on
 * recycled rows.
 */
package app.talents

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.info.TalentsInfo
import cn.weltalia.app.no.war.ui.LevelProgressView
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.Tools
import coin.CoinManager

class TalentsAdapter( infoList: MutableList<TalentsInfo>) : BaseRecyclerAdapter<TalentsAdapter.TalentsViewHolder, TalentsInfo>(infoList, R.layout.talents_item_layout) {

    override fun onBindViewHolder(holder: TalentsViewHolder, info: TalentsInfo, position: Int) {
        run {
            holder.icon.setImageResource(info.iconId)
            holder.subTitle.setText(info.subTitleId)
            holder.title.setText(info.titleId)

            // Titles longer than 7 characters drop to 16sp. Shorter ones go back to the layout
            // size captured in pixels, which undoes any shrink left from an earlier item.
            if (holder.title.text.length > 7) {
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            } else {
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.titleTextSize)
            }
            // The subtitle is reset on every bind, so a reused row does not keep the 11sp size
            // from a previous item.
            holder.subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.subTitleTextSize)
            // Shrink the subtitle once it is laid out over more than two lines
            holder.subTitle.post {
                if (holder.subTitle.lineCount > 2) {
                    holder.subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                }
            }
            // A level at or above maxLevel shows LvMAX. For example, level 3 of 5 shows Lv3.
            holder.progressText.text = if (info.level >= info.maxLevel) {
                "LvMAX"
            } else {
                "Lv${info.level}"
            }
            // The row is enabled only once at least one level has been learned.
            holder.container.isEnabled = info.level > 0
        }
        // Single-level talents hide the bar with INVISIBLE, which keeps its space, and hide the
        // level label.
        if (info.maxLevel == 1) {
            holder.progressBar.visibility = View.INVISIBLE
            holder.updateText.setText(R.string.talents_item_learning)
            holder.progressText.visibility = View.GONE
        } else {
            holder.progressBar.visibility = View.VISIBLE
            holder.updateText.setText(R.string.talents_item_update)
            holder.progressText.visibility = View.VISIBLE
        }
        // INVISIBLE keeps both the coin group and the max label in the layout, so the row does not
        // shift when one swaps for the other.
        if (info.maxLevel == info.level) {
            holder.coinLayout.visibility = View.INVISIBLE
            holder.maxText.visibility = View.VISIBLE
        } else {
            holder.coinLayout.visibility = View.VISIBLE
            holder.maxText.visibility = View.INVISIBLE
        }

        // The value is a fraction, so level 2 of 4 gives 0.5.
        holder.progressBar.setProgress(info.level.toFloat() / info.maxLevel)
        holder.coinText.setText(CoinManager.formatCoin(info.coin))
        // The button background turns pop_btn_ad only when the player can afford the cost and a
        // level remains. Otherwise it is gray.
        val coinBg = if (CoinManager.coinCount() >= info.coin && info.level < info.maxLevel) {
            R.drawable.pop_btn_ad
        } else {
            // A maxed row gets a transparent background and returns early, which skips
            // setBackgroundResource.
            if (info.maxLevel == info.level) {
                holder.updateLayout.setBackgroundColor(Color.TRANSPARENT)
                return
            }
            R.drawable.pop_btn_gray
        }
        holder.updateLayout.setBackgroundResource(coinBg)
    }

    override fun onGetHolder(view: View, viewType: Int): TalentsViewHolder {
        return TalentsViewHolder(view)
    }

    inner class TalentsViewHolder( itemView: View) : BaseRecyclerView.BaseViewHolder(itemView) {
        val icon: AppCompatImageView = itemView.findViewById(R.id.ivIcon)
        val progressBar: LevelProgressView = itemView.findViewById(R.id.progressBar)
        val progressText: TextView = itemView.findViewById(R.id.tvProgress)
        val coinText: TextView = itemView.findViewById(R.id.tvCoin)
        val updateText: TextView = itemView.findViewById(R.id.tvUpdate)
        val subTitle: TextView = itemView.findViewById(R.id.tvSubTitle)
        val title: TextView = itemView.findViewById(R.id.tvTitle)
        val subTitleTextSize: Float = subTitle.textSize
        val titleTextSize: Float = title.textSize
        val container: ConstraintLayout = itemView.findViewById(R.id.conLayout)
        val updateLayout: RelativeLayout = itemView.findViewById(R.id.llUpdate)
        val maxText: TextView = itemView.findViewById(R.id.tvMax)
        val coinLayout: LinearLayoutCompat = itemView.findViewById(R.id.llCoin)

        init {
            // This runs after the property initializers above, so updateLayout is already
            // resolved.
            Tools.setOnclickBackground(updateLayout, false)
        }

        /**
         * Views are resolved in the property initializers instead, so this stays empty.
         */
        override fun onInitView(view: View?) {

        }

    }
}
