/*
 * Feeds a RecyclerView with a mixed list where each IndexMeInfo carries a numeric type and an
 * untyped payload. The type picks a layout in onGetLayout and a branch in onBindViewHolder, and
 * that branch casts the payload to the class it expects: a String for titles and dates, an
 * IndexGameItemInfo for puzzle cards, and a PkAnalysisResponse.Info for the PK summary. One Holder
 * class serves every layout. The theme field is shared state read on every bind, so colors and
 * ripple backgrounds follow whatever theme was last set, and initTheme swaps it and rebinds all
 * rows.
 */
package com.cyvanix.forum.sudoku.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.enums.IndexGameLevelEnum
import com.cyvanix.forum.sudoku.info.enums.RankThemeEnum
import com.cyvanix.forum.sudoku.info.list.IndexGameItemInfo
import com.cyvanix.forum.sudoku.info.list.IndexMeInfo
import com.cyvanix.forum.sudoku.msg.response.PkAnalysisResponse
import com.cyvanix.forum.sudoku.ui.SudokuPreView
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.DateTimeUtil
import com.cyvanix.framework.utils.Tools

import java.util.Locale

class IndexMeAdapter(infoList: MutableList<IndexMeInfo>) : BaseRecyclerAdapter<IndexMeAdapter.Holder, IndexMeInfo>(infoList) {

    /**
     * Read on every bind; assigning it directly does not redraw rows already on screen, unlike
     * initTheme.
     */
    var theme = AppThemeEnum.defTheme

    /**
     * Formats a duration in milliseconds and drops the remainder below one second. Under 25 hours
     * it uses clock style: 3,725,000 ms is 3725 s, which is 1 h 2 min 5 s and gives "01:02:05",
     * while 125,000 ms gives "02:05". Exactly 24 hours still prints as "24:00:00".
     */
    private fun toTimeStr(time: Long): String {
        val second = time / 1000
        val timeSec = 60L
        val sec: Int = (second % timeSec).toInt()
        val min: Int = ((second / timeSec) % timeSec).toInt()
        val hour: Int = ((second / timeSec) / timeSec).toInt()
        //这里是包含了天
        if(hour > 24){
            val day = hour/ 24
            val uHour = hour% 24
            //超过一个月展示月份
            return if(day>30){
                val uDay = day% 30
                val uMonth = day/ 30
                String.format(Locale.getDefault(),"%d月%02d天",uMonth,uDay)
            }else{
                String.format(Locale.getDefault(),"%02d天%02d时",day,uHour)
            }
        }

        //这里是不包含天
        return if (hour > 0) {
            String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, sec)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", min, sec)
        }
    }

    /**
     * Maps a level value to its color through RankThemeEnum; the puzzle card branch uses it for
     * the bottom strip.
     */
    fun getColor(rank: Int): Int {
        return RankThemeEnum.getRankColor(rank)
    }

    /**
     * Stores the theme and calls notifyDataSetChanged so every visible row is rebound with the new
     * colors.
     */
    fun initTheme(theme: AppThemeEnum) {
        this.theme = theme
        notifyDataSetChanged()
    }

    /**
     * These numbers match the info.type cases in onBindViewHolder. Type 3 has a layout but no bind
     * branch, and any unknown value falls back to the menu layout.
     */
    override fun onGetLayout(position: Int): Int {
        return when (position) {
            0 -> R.layout.index_me_list_menu_layout
            1 -> R.layout.index_me_list_title_histoy_layout
            2 -> R.layout.index_game_item_item_layout
            3 -> R.layout.index_me_list_no_data_layout
            4 -> R.layout.index_me_list_date_layout
            5 -> R.layout.index_game_item_more_layout
            6 -> R.layout.index_me_list_pk_data_layout
            else -> R.layout.index_me_list_menu_layout
        }
    }

    /**
     * Every layout gets the same Holder type, so one holder class must cover the views of all
     * seven layouts.
     */
    override fun onGetHolder(view: View, position: Int): Holder {
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, info: IndexMeInfo, position: Int) {
        // Each branch casts info.info to the class its type implies, so a payload of the wrong
        // class throws ClassCastException in types 1, 2 and 4; only type 6 checks with is first.
        when (info.type) {
            //标题数据
            1 -> {
                holder.tvState.text = info.info as String
                holder.tvState.setTextColor(theme.textSubColor)
                holder.tvTitle.setTextColor(theme.textColor)
                holder.tvLine.setBackgroundColor(theme.bgColor)
            }
            //更多配置
            5->{
                holder.tvTitle.text = Tools.getResString(R.string.index_more_config_title)
            }


            //记录日期
            4->{
                holder.tvDate.text = info.info as String
            }

            //item数据
            2 -> {
                val item = info.info as IndexGameItemInfo
                val todayTime = DateTimeUtil.toTime(DateTimeUtil.getNowDate())
                // The red dot marks a puzzle whose showAt equals today's value from DateTimeUtil
                // and which has not been started. Both sides of each visibility check are set
                // because recycled holders keep state from the row they showed before, and
                // INVISIBLE keeps the view's space in the layout.
                if (item.showAt == todayTime && !item.isBegin) {
                    holder.tvRedDot.visibility = View.VISIBLE
                } else {
                    holder.tvRedDot.visibility = View.INVISIBLE
                }
                if (item.isBegin) {
                    holder.llPrice.visibility = View.INVISIBLE
                } else {
                    holder.llPrice.visibility = View.VISIBLE
                    holder.tvPrice.text = item.price.toString()
                }
                holder.preView.setData(item.data,item.itemArray)
                if (item.isBegin) {
                    holder.tvState.visibility = View.VISIBLE
                    // The in-progress label is set first and then replaced by completeTime once
                    // the puzzle is finished, which also hides the pause icon.
                    holder.tvState.setText(R.string.index_item_title_state_beging)
                    if (item.isFinish) {
                        holder.tvState.text = item.completeTime
                        holder.ivPause.visibility = View.INVISIBLE
                    } else {
                        holder.ivPause.visibility = View.VISIBLE
                    }
                } else {
                    holder.ivPause.visibility = View.INVISIBLE
                    holder.tvState.visibility = View.INVISIBLE
                }
                // Levels that match none of the enum values keep the level-1 icon. The bottom
                // strip color comes from getColor for the same level, and the cast requires
                // llBottom's background to be a GradientDrawable.
                var levelIco = R.drawable.ic_level_1_s
                if(item.level == IndexGameLevelEnum.NEW.level){
                    //新手
                    levelIco = R.drawable.ic_level_1_s
                }else if(item.level == IndexGameLevelEnum.NOVICE.level){
                    //入门
                    levelIco = R.drawable.ic_level_2_s
                }else if(item.level == IndexGameLevelEnum.INTERMEDIATE.level){
                    //中级
                    levelIco = R.drawable.ic_level_3_s
                }else if(item.level == IndexGameLevelEnum.ADVANCED.level){
                    //高级
                    levelIco = R.drawable.ic_level_4_s
                }else if(item.level == IndexGameLevelEnum.MASTER.level){
                    //高手
                    levelIco = R.drawable.ic_level_5_s
                }else if(item.level == IndexGameLevelEnum.EXPERT.level){
                    //专家
                    levelIco = R.drawable.ic_level_6_s
                }

                (holder.llBottom.background as GradientDrawable).setColor(getColor(item.level))
                holder.ivLevel.setImageResource(levelIco)
                if (theme.isBlack) {
                    holder.conLayout.setBackgroundResource(R.drawable.app_ripple_black)
                } else {
                    holder.conLayout.setBackgroundResource(R.drawable.app_ripple_gray)
                }
                holder.preView.applyTheme(theme)
            }


            //pk记录item
            6->{
                val pkInfo = info.info
                // If the payload is not PkAnalysisResponse.Info, the four value fields keep
                // whatever text the recycled holder had, but the colors below are still applied.
                if(pkInfo is PkAnalysisResponse.Info){
                    var winRate = pkInfo.winRate.toString()
                    // Strips a trailing ".00" from the text form, so "50.00" shows as "50".
                    // "12.50" fails the endsWith check, and "100" passes it but contains no ".00",
                    // so replace leaves it unchanged.
                    if(winRate.endsWith("00")){
                        winRate = winRate.replace(".00","")
                    }
                    holder.tvPkCount.text = pkInfo.count.toString()
                    holder.tvPkWinRate.text = winRate
                    // advTime goes through toTimeStr, which treats it as milliseconds, e.g.
                    // 125,000 shows as "02:05".
                    holder.tvPkAdvTime.text = toTimeStr(pkInfo.advTime).toString()
                    holder.tvPkGlory.text = pkInfo.glory.toString()
                }
                holder.tvTitle.setTextColor(theme.textColor)

                holder.tvPkGlory.setTextColor(theme.textColor)
                holder.tvPkAdvTime.setTextColor(theme.textColor)
                holder.tvPkWinRate.setTextColor(theme.textColor)
                holder.tvPkCount.setTextColor(theme.textColor)

                holder.tvPkGlorySub.setTextColor(theme.textSubColor)
                holder.tvPkAdvTimeSub.setTextColor(theme.textSubColor)
                holder.tvPkWinRateSub.setTextColor(theme.textSubColor)
                holder.tvPkCountSub.setTextColor(theme.textSubColor)

                holder.tvMore.setTextColor(theme.textSubColor)

                holder.llIndex.setBackgroundColor(theme.bgOrderColor)

            }


            //菜单
            0 -> {
                holder.llLayout.setBackgroundColor(theme.bgOrderColor)
                // Every child of both menu rows gets a ripple matching the theme. Dark themes use
                // the deep black ripple here, not the plain black one used on puzzle cards.
                for (index in 0 until holder.llBox2.childCount) {
                    if (theme.isBlack) {
                        holder.llBox2.getChildAt(index).setBackgroundResource(R.drawable.app_ripple_black_deep)
                    } else {
                        holder.llBox2.getChildAt(index).setBackgroundResource(R.drawable.app_ripple_gray)
                    }
                }
                for (index in 0 until holder.llBox3.childCount) {
                    if (theme.isBlack) {
                        holder.llBox3.getChildAt(index).setBackgroundResource(R.drawable.app_ripple_black_deep)
                    } else {
                        holder.llBox3.getChildAt(index).setBackgroundResource(R.drawable.app_ripple_gray)
                    }
                }
            }
        }
    }


    /**
     * Looks up every view id once, when the holder is created, whatever layout it was inflated
     * from; the branch taken in onBindViewHolder decides which of these fields are used.
     */
    inner class Holder(itemView: View) : BaseRecyclerView.BaseViewHolder(itemView) {
        val preView: SudokuPreView = itemView.findViewById(R.id.preView)
        val tvState: TextView = itemView.findViewById(R.id.tvState)
        val ivLevel: AppCompatImageView = itemView.findViewById(R.id.ivLevel)
        val llBottom: LinearLayoutCompat = itemView.findViewById(R.id.llBottom)
        val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
        val tvRedDot: TextView = itemView.findViewById(R.id.tvRedDot)
        val ivPause: AppCompatImageView = itemView.findViewById(R.id.ivPause)
        val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        val conLayout: ConstraintLayout = itemView.findViewById(R.id.conLayout)
        val llPrice: LinearLayoutCompat = itemView.findViewById(R.id.llPrice)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val llBox2: LinearLayoutCompat = itemView.findViewById(R.id.llBox2)
        val llBox3: LinearLayoutCompat = itemView.findViewById(R.id.llBox3)
        val llLayout: LinearLayout = itemView.findViewById(R.id.llLayout)
        val tvLine: TextView = itemView.findViewById(R.id.tvLine)


        /**
         * The PK summary values take theme.textColor, while the matching Sub captions below take
         * theme.textSubColor.
         */
        val tvPkCount:TextView = itemView.findViewById(R.id.tvPkCount)
        val tvPkAdvTime:TextView = itemView.findViewById(R.id.tvPkAdvTime)
        val tvPkWinRate:TextView = itemView.findViewById(R.id.tvPkWinRate)
        val tvPkGlory:TextView = itemView.findViewById(R.id.tvPkGlory)

        val tvPkCountSub:TextView = itemView.findViewById(R.id.tvPkCountSub)
        val tvPkAdvTimeSub:TextView = itemView.findViewById(R.id.tvPkAdvTimeSub)
        val tvPkWinRateSub:TextView = itemView.findViewById(R.id.tvPkWinRateSub)
        val tvPkGlorySub:TextView = itemView.findViewById(R.id.tvPkGlorySub)

        val tvMore:TextView = itemView.findViewById(R.id.tvMore)
        val llIndex:LinearLayout = itemView.findViewById(R.id.llIndex)


        override fun onInitView(view: View) {

        }
    }
}
