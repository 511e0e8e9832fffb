/*
 * Binds cards that show a level icon and a problem count for each QBInfo, colored by the current
 * app theme; setAppTheme stores the theme and rebinds all cards.
 */
package app.index

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.enums.IndexGameLevelEnum
import com.cyvanix.forum.sudoku.info.list.QBInfo
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView

class QbAdapter(infoList: List<QBInfo>?):BaseRecyclerAdapter<QbAdapter.QbHolder, QBInfo>(infoList,R.layout.qb_item_layout) {
    private var appTheme: AppThemeEnum = AppThemeEnum.defTheme

    fun setAppTheme(appTheme: AppThemeEnum) {
        this.appTheme = appTheme
        // Rebinding is needed because theme colors are only applied in onBindViewHolder.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: QbHolder, info: QBInfo, position: Int) {
        // The icon resource is looked up from the level type through IndexGameLevelEnum.
        holder.levelIcon.setImageResource(IndexGameLevelEnum.getIconId(info.levelType))
        holder.count.text = info.problemCount.toString()

        // Theme colors are set on every bind, so reused cards never keep an old theme.
        holder.card.setCardBackgroundColor(appTheme.bgSubColor)
        holder.count.setTextColor(appTheme.textColor)
    }

    override fun onGetHolder(view: View, viewType: Int): QbHolder {
        return QbHolder(view)
    }

    inner class QbHolder(itemView:View):BaseRecyclerView.BaseViewHolder(itemView){
        val levelIcon = itemView.findViewById<ImageView>(R.id.ivLevel)
        val count = itemView.findViewById<TextView>(R.id.tvCount)
        val card = itemView.findViewById<CardView>(R.id.llCardView)

        override fun onInitView(itemView: View?) {

        }
    }
}
