/*
 * Drives a mixed list where each IndexMeInfo carries a numeric type and an untyped info payload: 0
 * menu, 1 history title, 2 game item, 3 no data, 4 date, 5 more, 6 PK statistics. onGetLayout maps
 * the same numeric codes to a row layout. onGetHolder wraps that row in a MeViewHolder, which
 * looks up every possible child id. onBindViewHolder then casts info.info to the payload each type
 * expects and applies the current theme. The theme is shared adapter state: setTheme replaces it
 * and rebinds all rows, and formatDuration turns PK times into display text.
 */
package app.index

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.enums.IndexGameLevelEnum
import com.cyvanix.forum.sudoku.info.enums.RankThemeEnum
import com.cyvanix.forum.sudoku.info.list.IndexGameItemInfo
import com.cyvanix.forum.sudoku.info.list.IndexMeInfo
import com.cyvanix.forum.sudoku.msg.response.PkAnalysisResponse
import com.cyvanix.forum.sudoku.ui.SudokuPreView
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.DateTimeUtil
import com.cyvanix.framework.utils.Tools
import java.util.Locale

class IndexMeAdapter(infoList:List<IndexMeInfo>) : BaseRecyclerAdapter<IndexMeAdapter.MeViewHolder,IndexMeInfo>(infoList) {
    /**
     * Theme read by every bind branch. Assigning it directly does not refresh rows already on
     * screen; setTheme does.
     */
    @JvmField
    var theme = AppThemeEnum.defTheme

    /**
     * Looks up the background color for a game difficulty level; the game branch uses it to tint
     * the bottom strip.
     */
    fun rankColor(level:Int):Int{
        return RankThemeEnum.getRankColor(level)
    }
    /**
     * 绑定holder的数据
     * @param holder VH
     * @param info T
     * @param position Int
     */
    override fun onBindViewHolder(holder: MeViewHolder, info: IndexMeInfo, position: Int) {
        // The branch must match the layout onGetLayout chose for the same code, since each branch
        // reads views and payload types that only fit that row kind.
        when(info.type){
            //菜单
            0 -> {
                holder.layoutContainer.setBackgroundColor(theme.bgOrderColor)
                // Every child of box2 and box3 gets a ripple background chosen by whether the
                // theme is black, so menu entries follow a theme switch.
                for(i in 0 until holder.box2.childCount){
                    if(theme.isBlack()){
                        holder.box2.getChildAt(i).setBackgroundResource(R.drawable.app_ripple_black_deep)
                    }else{
                        holder.box2.getChildAt(i).setBackgroundResource(R.drawable.app_ripple_gray)
                    }
                }
                for(i in 0 until holder.box3.childCount){
                    if(theme.isBlack()){
                        holder.box3.getChildAt(i).setBackgroundResource(R.drawable.app_ripple_black_deep)
                    }else{
                        holder.box3.getChildAt(i).setBackgroundResource(R.drawable.app_ripple_gray)
                    }
                }
            }
            //游戏
            2->{
                // Hard cast: a type 2 row whose payload is not an IndexGameItemInfo throws here.
                val itemInfo = info.info as IndexGameItemInfo
                val today = DateTimeUtil.getNowDate()
                val time = DateTimeUtil.toTime(today)
                // The red dot shows only when the item's showAt equals today's converted time and
                // the game has not begun.
                if(itemInfo.showAt == time&&!itemInfo.isBegin){
                    holder.redDotText.visibility = View.VISIBLE
                }else{
                    holder.redDotText.visibility = View.INVISIBLE
                }
                // The price is shown only for games that have not begun.
                if(itemInfo.isBegin){
                    holder.priceLayout.visibility = View.INVISIBLE
                }else{
                    holder.priceLayout.visibility = View.VISIBLE
                    holder.priceText.text = itemInfo.price.toString()
                }
                holder.preView.setData(itemInfo.data,itemInfo.itemArray)
                // A begun game first shows the beginning label. If it is also finished, that text
                // is replaced by completeTime and the pause icon is hidden; otherwise the pause
                // icon shows. A game that has not begun hides both views.
                if(itemInfo.isBegin){
                    holder.stateText.visibility = View.VISIBLE
                    holder.stateText.setText(R.string.index_item_title_state_beging)
                    if(itemInfo.isFinish){
                        holder.stateText.text = itemInfo.completeTime
                        holder.pauseIcon.visibility = View.INVISIBLE
                    }else{
                        holder.pauseIcon.visibility = View.VISIBLE
                    }
                }else{
                    holder.pauseIcon.visibility = View.INVISIBLE
                    holder.stateText.visibility = View.INVISIBLE
                }

                // Maps the six IndexGameLevelEnum levels to ic_level_1_s through ic_level_6_s in
                // order.
                val levelIcon = when(itemInfo.level){
                    IndexGameLevelEnum.NEW.level  ->{
                        R.drawable.ic_level_1_s
                    }
                    IndexGameLevelEnum.NOVICE.level ->{
                        R.drawable.ic_level_2_s
                    }
                    IndexGameLevelEnum.INTERMEDIATE.level ->{
                        R.drawable.ic_level_3_s
                    }
                    IndexGameLevelEnum.ADVANCED.level ->{
                        R.drawable.ic_level_4_s
                    }
                    IndexGameLevelEnum.MASTER.level ->{
                        R.drawable.ic_level_5_s
                    }
                    IndexGameLevelEnum.EXPERT.level ->{
                        R.drawable.ic_level_6_s
                    }
                    else->{
                        // Any level outside the enum falls back to the first icon, so the icon is
                        // always set.
                        R.drawable.ic_level_1_s
                    }
                }
                // Requires the llBottom background in the game item layout to be a
                // GradientDrawable; any other drawable makes this cast throw.
                val layer = holder.bottomLayout.background as GradientDrawable
                layer.setColor(rankColor(itemInfo.level))
                holder.levelIcon.setImageResource(levelIcon)
                if(theme.isBlack()){
                    holder.conLayout.setBackgroundResource(R.drawable.app_ripple_black)
                }else{
                    holder.conLayout.setBackgroundResource(R.drawable.app_ripple_gray)
                }
                holder.preView.setTheme(theme)
            }
            //历史标题
            1->{
                // The payload for a title row must be a String, and the hard cast throws
                // otherwise. It is written into tvState, while tvTitle only takes the theme color.
                holder.stateText.text = info.info as String
                holder.stateText.setTextColor(theme.textSubColor)
                holder.titleText.setTextColor(theme.textColor)
                holder.lineText.setBackgroundColor(theme.bgColor)
            }
            //日期
            4->{
                // The date row expects its payload already formatted as a String.
                holder.dateText.text = info.info as String
            }
            //更多
            5->{
                // The more row ignores its payload and always shows the same resource string.
                holder.titleText.text = Tools.getResString(R.string.index_more_config_title)
            }
            //无数据
            3->{

            }
            //PK数据
            6->{
                // Safe cast: if the payload is missing or of another type, the numbers from the
                // row's previous bind stay, but the theme colors below are still applied.
                val dp = info.info as? PkAnalysisResponse.Info
                if(dp != null){
                    var rate = dp.winRate.toString()
                    // Strips a trailing ".00" from the win-rate text, so "50.00" shows as "50". A
                    // value like "100" also ends in "00" but has no ".00" to remove, so it stays
                    // as it is.
                    if(rate.endsWith("00")){
                        rate = rate.replace(".00","")
                    }
                    holder.pkCountText.text = dp.count.toString()
                    holder.pkWinRateText.text = rate
                    holder.pkAdvTimeText.text = formatDuration(dp.advTime)
                    holder.pkGloryText.text = dp.glory.toString()
                }
                // Values use the theme's main text color, and the labels and more text use its sub
                // color, so the whole block follows a theme change.
                holder.titleText.setTextColor(theme.textColor)

                holder.pkGloryText.setTextColor(theme.textColor)
                holder.pkAdvTimeText.setTextColor(theme.textColor)
                holder.pkWinRateText.setTextColor(theme.textColor)
                holder.pkCountText.setTextColor(theme.textColor)

                holder.pkGlorySubText.setTextColor(theme.textSubColor)
                holder.pkAdvTimeSubText.setTextColor(theme.textSubColor)
                holder.pkWinRateSubText.setTextColor(theme.textSubColor)
                holder.pkCountSubText.setTextColor(theme.textSubColor)
                holder.moreText.setTextColor(theme.textSubColor)
                holder.indexLayout.setBackgroundColor(theme.bgOrderColor)
            }
        }
    }

    /**
     * 耗时格式化
     * @param time Long
     * @return String
     */
    fun formatDuration(time:Long):String{
        // time is in milliseconds and becomes whole seconds here. For example, 3,725,000 ms gives
        // 3725 s, which is 1 hour, 2 minutes and 5 seconds.
        val msTime = time/1000
        val second = (msTime%60).toInt()
        val minute = (msTime/60%60).toInt()
        val hours = (msTime/60/60).toInt()
        // Only more than 24 whole hours switches to day units. Exactly 24 hours still prints
        // "24:00:00", and 90,000 s, which is 25 hours, prints "01天01时".
        return if(hours > 24){
            val day = hours/24
            val hour = hours%24
            // More than 30 days is shown as 30-day months plus remaining days, so 45 days prints
            // "1月15天".
            if(day > 30){
                String.format(Locale.getDefault(),"%d月%02d天",day/30,day%30)
            }else{
                String.format(Locale.getDefault(),"%02d天%02d时",day,hour)
            }
        }else{
            // Under one hour the hours field is dropped: 125 s prints "02:05", while 3725 s prints
            // "01:02:05".
            if(hours > 0){
                String.format(Locale.getDefault(),"%02d:%02d:%02d",hours,minute,second)
            }else{
                String.format(Locale.getDefault(),"%02d:%02d",minute,second)
            }
        }
    }
    /**
     * 初始化Holder和子控件
     * @param view View
     * @param viewType Int
     * @return VH
     */
    override fun onGetHolder(view: View, viewType: Int): MeViewHolder {
        return MeViewHolder(view)
    }
    /**
     * 布局的ID
     * @param viewType Int
     * @return Int
     */
    override fun onGetLayout(viewType: Int): Int {
        // The codes match the type branches in onBindViewHolder; a new row kind needs a case in
        // both places.
        return when(viewType){
            2 -> {
                R.layout.index_game_item_item_layout
            }
            0 -> {
                R.layout.index_me_list_menu_layout
            }
            1->{
                R.layout.index_me_list_title_histoy_layout
            }
            4->{
                R.layout.index_me_list_date_layout
            }
            3->{
                R.layout.index_me_list_no_data_layout
            }
            5->{
                R.layout.index_game_item_more_layout
            }
            6->{
                R.layout.index_me_list_pk_data_layout
            }
            else->{
                // Unknown view types fall back to the menu layout.
                R.layout.index_me_list_menu_layout
            }
        }
    }
    /**
     * One holder class serves every row kind. An id absent from the inflated layout yields null,
     * so each bind branch may only touch views that exist in the layout for its type.
     */
    inner class MeViewHolder(itemView: View): BaseRecyclerView.BaseViewHolder(itemView) {
        val titleText = itemView.findViewById<TextView>(R.id.tvTitle)

        val box2 = itemView.findViewById<LinearLayoutCompat>(R.id.llBox2)
        val box3 = itemView.findViewById<LinearLayoutCompat>(R.id.llBox3)
        val layoutContainer = itemView.findViewById<LinearLayout>(R.id.llLayout)

        val lineText = itemView.findViewById<TextView>(R.id.tvLine)
        val stateText = itemView.findViewById<TextView>(R.id.tvState)
        val dateText = itemView.findViewById<TextView>(R.id.tvDate)
        val priceText = itemView.findViewById<TextView>(R.id.tvPrice)
        val redDotText = itemView.findViewById<TextView>(R.id.tvRedDot)

        val preView = itemView.findViewById<SudokuPreView>(R.id.preView)
        val levelIcon = itemView.findViewById<AppCompatImageView>(R.id.ivLevel)
        val pauseIcon = itemView.findViewById<AppCompatImageView>(R.id.ivPause)

        val bottomLayout = itemView.findViewById<LinearLayoutCompat>(R.id.llBottom)
        val priceLayout = itemView.findViewById<LinearLayoutCompat>(R.id.llPrice)

        val conLayout = itemView.findViewById<ConstraintLayout>(R.id.conLayout)

        val pkCountText = itemView.findViewById<TextView>(R.id.tvPkCount)
        val pkAdvTimeText = itemView.findViewById<TextView>(R.id.tvPkAdvTime)
        val pkWinRateText = itemView.findViewById<TextView>(R.id.tvPkWinRate)
        val pkGloryText = itemView.findViewById<TextView>(R.id.tvPkGlory)

        val pkCountSubText = itemView.findViewById<TextView>(R.id.tvPkCountSub)
        val pkAdvTimeSubText = itemView.findViewById<TextView>(R.id.tvPkAdvTimeSub)
        val pkWinRateSubText = itemView.findViewById<TextView>(R.id.tvPkWinRateSub)
        val pkGlorySubText = itemView.findViewById<TextView>(R.id.tvPkGlorySub)

        val moreText = itemView.findViewById<TextView>(R.id.tvMore)
        val indexLayout = itemView.findViewById<LinearLayout>(R.id.llIndex)
        override fun onInitView(itemVIew:View) { }
    }

    /**
     * Stores the new theme and then calls notifyDataSetChanged, so every visible row is rebound
     * with the new colors.
     */
    fun setTheme(theme: AppThemeEnum){
        this.theme = theme
        notifyDataSetChanged()
    }
}
