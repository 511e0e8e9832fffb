/*
 * Binds a level list whose rows are either level cells or unlock rows, and picks both the layout
 * and the binding branch from the row's type. Level cells switch between locked, begun (board
 * preview) and open (price) states, then take their colors from the rank theme or the app theme.
 * setAppTheme stores its value and rebinds every row. Each branch sets the visibility of every
 * view it touches, because holders are reused across rows.
 */
package app.index

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import com.makeramen.roundedimageview.RoundedImageView
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.enums.RankThemeEnum
import com.cyvanix.forum.sudoku.info.list.LevelInfo
import com.cyvanix.forum.sudoku.ui.SudokuPreView
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView

class LevelAdapter(infoList: List<LevelInfo>?) :
    BaseRecyclerAdapter<LevelAdapter.LevelHolder, LevelInfo>(infoList) {
    private var rankTheme: RankThemeEnum = RankThemeEnum.LEVEL0
    private var appTheme: AppThemeEnum = AppThemeEnum.defTheme

    fun getRankTheme(): RankThemeEnum {
        return rankTheme
    }

    fun setAppTheme(appTheme: AppThemeEnum) {
        this.appTheme = appTheme
        // Rebinds all rows so the new theme reaches cells already on screen.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: LevelHolder, info: LevelInfo, position: Int) {
        // Type 0 is a level cell; any other type is bound as an unlock row.
        if (info.type == 0) {
            // A level that is locked and not yet begun shows only the lock icon and the secondary
            // number, with the number going to positionSub instead of position.
            if (info.isLock && !info.isBegin) {
                holder.lockIcon.visibility = View.VISIBLE
                holder.position.visibility = View.INVISIBLE
                holder.priceLayout.visibility = View.INVISIBLE
                holder.preview.visibility = View.INVISIBLE
                holder.positionSub.visibility = View.VISIBLE
                holder.positionSub.text = info.position.toString()
            } else {
                holder.positionSub.visibility = View.INVISIBLE
                holder.position.text = info.position.toString()
                // A begun level shows its board preview in place of the number, with the mask off,
                // and drops the price layout with GONE rather than INVISIBLE.
                if (info.isBegin) {
                    holder.position.visibility = View.INVISIBLE
                    holder.preview.visibility = View.VISIBLE
                    holder.preview.showMask = false
                    holder.preview.setData(info.data, info.itemArray)
                    holder.priceLayout.visibility = View.GONE
                } else {
                    holder.position.visibility = View.VISIBLE
                    holder.preview.visibility = View.INVISIBLE
                    // A price of zero or below shows a fixed label instead of the number.
                    if (info.price > 0) {
                        holder.price.text = info.price.toString()
                    } else {
                        holder.price.text = "免费"
                    }
                    holder.priceLayout.visibility = View.VISIBLE
                }
                holder.lockIcon.visibility = View.INVISIBLE
            }
            // A base app theme takes its colors from the rank theme and restores the card's layout
            // background, which a non-base theme may have replaced on a reused holder.
            if (appTheme.isBaseTheme) {
                holder.preview?.setColor(rankTheme.colorTextBase)
                holder.preview?.setColorRight(rankTheme.colorTextOn)
                holder.image?.setBackgroundColor(rankTheme.colorSub)
                holder.card.setCardBackgroundColor(holder.cardDefaultBg)
            } else {
                holder.preview.setTheme(appTheme)
                holder.image?.setBackgroundColor(appTheme.levelItemBg)
                holder.card.setCardBackgroundColor(appTheme.textTitleColor)
            }
            holder.position.setTextColor(appTheme.textTitleColor)
            holder.positionSub.setTextColor(appTheme.textTitleColor)
            holder.price.setTextColor(appTheme.textTitleColor)
        } else {
            // The unlock button shows only on the end-title row once beginNum has reached needNum,
            // for example 5 of 5.
            if (info.beginNum >= info.needNum && info.isEndTitle) {
                holder.videoLayout.setBackgroundResource(R.drawable.app_bt_bg_video)
                holder.videoText.setText(R.string.level_unlock_bt_1)
                holder.tipText.visibility = View.VISIBLE
                holder.tipText.text = "我们将列表广告换成了插屏解锁"
                holder.videoIcon.visibility = View.VISIBLE
            } else {
                // This local needNum is one less than the Int held in info.info, so 31 gives 30,
                // and it is shown only on rows that are not the end title; the end title shows
                // progress such as 3/5 instead.
                val needNum = (info.info as Int) - 1
                if (!info.isEndTitle) {
                    holder.videoText.text = needNum.toString()
                    holder.tipText.visibility = View.GONE
                } else {
                    holder.videoText.text = "${info.beginNum}/${info.needNum}"
                    holder.tipText.visibility = View.VISIBLE
                }
                holder.videoLayout.setBackgroundResource(R.color.fw_transparent)
                holder.videoIcon.visibility = View.GONE
            }
        }
    }

    override fun onGetHolder(view: View, viewType: Int): LevelHolder {
        return LevelHolder(view)
    }

    override fun onGetLayout(viewType: Int): Int {
        // View type 0 uses the level cell layout; every other value uses the unlock layout.
        return if (viewType == 0) {
            R.layout.level_activity_item_layout
        } else {
            R.layout.level_activity_unlock_layout
        }
    }

    /**
     * Unlike setAppTheme, this does not rebind, so rows already bound keep the old rank colors
     * until they are bound again.
     */
    fun setRankTheme(rankTheme: RankThemeEnum) {
        this.rankTheme = rankTheme
    }

    inner class LevelHolder(itemView: View) : BaseRecyclerView.BaseViewHolder(itemView) {
        val position = itemView.findViewById<TextView>(R.id.tvPosition)
        val preview = itemView.findViewById<SudokuPreView>(R.id.sudokuPreView)
        val image = itemView.findViewById<RoundedImageView?>(R.id.ivImage)
        val price = itemView.findViewById<TextView>(R.id.tvPrice)
        val priceLayout = itemView.findViewById<LinearLayoutCompat>(R.id.llPrice)
        val videoText = itemView.findViewById<TextView>(R.id.tvVideo)
        val tipText = itemView.findViewById<TextView>(R.id.tvTip)
        val videoIcon = itemView.findViewById<ImageView>(R.id.ivVideo)
        val videoLayout = itemView.findViewById<LinearLayoutCompat>(R.id.llVideo)
        val lockIcon = itemView.findViewById<AppCompatImageView>(R.id.ivLock)
        val card = itemView.findViewById<CardView>(R.id.cardView)
        /**
         * Captures the card color set by the layout when the holder is created, so the card can be
         * reset to it under a base theme.
         */
        val cardDefaultBg = card.cardBackgroundColor
        val positionSub = itemView.findViewById<TextView>(R.id.tvPositionSub)
        override fun onInitView(rootView: View?) {
        }
    }
}
