/*
 * Fills a mixed home-screen list whose rows are a dated title, a PK ticket entry, a puzzle card or
 * a daily challenge with a top-three ranking, each with its own layout. onGetLayout picks the
 * layout for a type code, onGetHolder builds a Holder that looks up every child view the layouts
 * might hold, and onBindViewHolder branches on data.type and casts data.info to the payload that
 * type carries. Every bind branch reads the shared theme for its colors, so initTheme changes it
 * and rebinds all rows. Type 7 rows load ranking avatars through the adapter's imageDownloader.
 */
package com.cyvanix.forum.sudoku.adapter

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.util.TimeUtil
import app.util.tintImage

import com.makeramen.roundedimageview.RoundedImageView
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.enums.IndexGameLevelEnum
import com.cyvanix.forum.sudoku.info.enums.RankThemeEnum
import com.cyvanix.forum.sudoku.info.list.IndexGameInfo
import com.cyvanix.forum.sudoku.info.list.IndexGameItemInfo
import com.cyvanix.forum.sudoku.ui.SudokuPreView
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.base.BaseApplication
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.DateTimeUtil
import com.cyvanix.framework.utils.ImageDownloader
import com.cyvanix.framework.utils.Tools

import java.util.Locale

/**
 * Adapter over IndexGameInfo rows; the row list is handed straight to BaseRecyclerAdapter, which
 * owns it.
 */
class IndexGameAdapter(
    list: MutableList<IndexGameInfo>
) :
    BaseRecyclerAdapter<IndexGameAdapter.Holder, IndexGameInfo>(list) {

    /**
     * Downloader used for challenge avatars; the init block below decodes signin_no once per
     * adapter and sets it as this downloader's default bitmap.
     */
    val imageDownloader: ImageDownloader = ImageDownloader.getInstance()

    init {
        imageDownloader.setDefaultBitmap(
            BitmapFactory.decodeResource(
                BaseApplication.context.resources, R.drawable.signin_no
            )
        )
    }

    /**
     * Colors read by every bind branch; it starts as AppThemeEnum.defTheme, and assigning it
     * directly repaints nothing until rows are bound again.
     */
    var theme: AppThemeEnum = AppThemeEnum.defTheme

    /**
     * Gives the same rank color that puzzle and finished challenge rows paint on their bottom bar,
     * by delegating to RankThemeEnum.getRankColor.
     */
    public fun getColor(level:Int):Int {
        return RankThemeEnum.getRankColor(level)
    }

    /**
     * Stores the theme, then calls notifyDataSetChanged so every visible row is bound again with
     * the new colors; without that call, rows already on screen keep the old theme.
     */
    fun initTheme(theme: AppThemeEnum) {
        this.theme = theme
        notifyDataSetChanged()
    }

    /**
     * Only types 0, 6, 2 and 7 are bound here; any other type falls through the when and keeps
     * whatever its layout inflates with.
     */
    override fun onBindViewHolder(holder: Holder, data: IndexGameInfo, position: Int) {
        when (data.type) {
            // title row
            0 -> {
                // For title rows, info must be a string resource id; any other payload throws
                // ClassCastException. The title reads as that string followed by today's date in
                // parentheses.
                val strID = data.info as Int
                val date = DateTimeUtil.getNowDate()
                holder.tvTitle!!.text ="${Tools.getResString(strID)}($date)"
                // A subTitleId of -1 means there is no resource id, so the raw subTitle text is
                // shown instead.
                if(data.subTitleId!=-1){
                    holder.tvSubTitle!!.setText(data.subTitleId)
                }else{
                    holder.tvSubTitle!!.text = data.subTitle
                }
                holder.tvTitle!!.setTextColor(theme.textColor)
                holder.tvSubTitle!!.setTextColor(theme.textColor)
                // The refresh icon is optional, so it is tinted only when the layout contains it.
                holder.ivRefresh?.apply {
                    tintImage(theme.textColor)
                }
            }
            // PK entry
            6 -> {
                //门票数
                val num = AppConfigUtil.USER_PK_TICKET.get()
                // Formats the ticket count with the default locale into the index_pk_num template.
                holder.tvTicket!!.text = String.format(
                    Locale.getDefault(),
                    Tools.getResString(R.string.index_pk_num),
                    num
                )
                // The coin block appears only when no tickets remain: with num 3 it is GONE, and
                // with num 0 (or below) it is VISIBLE.
                if(num>0){
                    holder.llCoin!!.visibility = View.GONE
                }else{
                    holder.llCoin!!.visibility = View.VISIBLE
                }
                // Dark themes get the black PK background; every other theme gets the light one.
                if(theme.isBlack){
                    holder.llIndex?.setBackgroundResource(R.drawable.index_pk_bg_black)
                }else{
                    holder.llIndex?.setBackgroundResource(R.drawable.index_pk_bg)
                }
                holder.ivRank?.tintImage(theme.textColor)
                holder.tvTitle?.setTextColor(theme.gameTextRightColor)
                holder.tvSubTitle?.setTextColor(theme.textColor)
                holder.pkNumTip?.setTextColor(theme.textSubColor)

            }
            // puzzle item
            2 -> {
                // Puzzle rows must carry an IndexGameItemInfo; any other payload throws
                // ClassCastException.
                val info = data.info as IndexGameItemInfo
                // Today's date goes through toTime so it can be compared with showAt. The red dot
                // shows only for a puzzle not yet begun whose showAt is not earlier than now; it
                // is hidden as soon as either showAt is past or the puzzle has begun.
                val nowTime = DateTimeUtil.toTime(DateTimeUtil.getNowDate())
                if(info.showAt<nowTime || info.isBegin ){
                    holder.tvRedDot!!.visibility = View.INVISIBLE
                }else{
                    holder.tvRedDot!!.visibility = View.VISIBLE
                }
                // Feeds the puzzle's data and itemArray to the preview grid.
                holder.preView!!.setData(info.data,info.itemArray)
                // Once a puzzle has begun its price is hidden; before that the price is shown as
                // plain text.
                if(info.isBegin){
                    holder.llPrice!!.visibility = View.INVISIBLE
                }else{
                    holder.llPrice!!.visibility = View.VISIBLE
                    holder.tvPrice!!.text = info.price.toString()
                }
                val levelRes: Int
                // Begun and unfinished shows the in-progress label and a pause icon. Begun and
                // finished first sets that label, then replaces it with completeTime and hides the
                // pause icon. Not begun hides both views. Each case sets visibility explicitly
                // because recycled holders keep the previous row's state.
                if(info.isBegin){
                    holder.tvState!!.visibility = View.VISIBLE
                    holder.tvState!!.setText(R.string.index_item_title_state_beging)
                    if(info.isFinish){
                        holder.tvState!!.text= info.completeTime
                        holder.ivPause!!.visibility = View.INVISIBLE
                    }else{
                        holder.ivPause!!.visibility = View.VISIBLE
                    }
                }else{
                    holder.ivPause!!.visibility = View.INVISIBLE
                    holder.tvState!!.visibility = View.INVISIBLE
                }
                // Levels NEW through EXPERT map to ic_level_1_s to ic_level_6_s, and any unknown
                // level falls back to the level 1 icon. The llBottom background is then cast to
                // GradientDrawable and filled with the rank color, so that layout's background
                // must be a GradientDrawable or the cast throws.
                when(info.level){
                    IndexGameLevelEnum.NEW.level->{
                        levelRes =  R.drawable.ic_level_1_s
                    }
                    IndexGameLevelEnum.NOVICE.level->{
                        levelRes =  R.drawable.ic_level_2_s
                    }
                    IndexGameLevelEnum.INTERMEDIATE.level->{
                        levelRes =  R.drawable.ic_level_3_s
                    }
                    IndexGameLevelEnum.ADVANCED.level->{
                        levelRes =  R.drawable.ic_level_4_s
                    }
                    IndexGameLevelEnum.MASTER.level->{
                        levelRes =  R.drawable.ic_level_5_s
                    }
                    IndexGameLevelEnum.EXPERT.level->{
                        levelRes =  R.drawable.ic_level_6_s
                    }
                    else->{
                        levelRes =  R.drawable.ic_level_1_s
                    }
                }
                (holder.llBottom!!.background as GradientDrawable).setColor(RankThemeEnum.getRankColor(info.level))
                holder.ivLevel!!.setImageResource(levelRes)
                // The dark and light ripple backgrounds follow theme.isBlack.
                if(theme.isBlack){
                    holder.conLayout!!.setBackgroundResource(R.drawable.app_ripple_black)
                }else{
                    holder.conLayout!!.setBackgroundResource(R.drawable.app_ripple_gray)
                }
                // Passes the theme to the preview so it draws the grid in the matching colors.
                holder.preView!!.applyTheme(theme)
                holder.tvPrice!!.setTextColor(theme.textColor)
                holder.ivPrice!!.tintImage(theme.textColor)

            }
            // daily challenge with ranking
            7 -> {
                // Challenge rows also carry an IndexGameItemInfo, and their level icon uses the
                // same level-to-drawable mapping as puzzle rows.
                val info = data.info as IndexGameItemInfo
                var levelRes: Int
                when(info.level){
                    IndexGameLevelEnum.NEW.level->{
                        levelRes =  R.drawable.ic_level_1_s
                    }
                    IndexGameLevelEnum.NOVICE.level->{
                        levelRes =  R.drawable.ic_level_2_s
                    }
                    IndexGameLevelEnum.INTERMEDIATE.level->{
                        levelRes =  R.drawable.ic_level_3_s
                    }
                    IndexGameLevelEnum.ADVANCED.level->{
                        levelRes =  R.drawable.ic_level_4_s
                    }
                    IndexGameLevelEnum.MASTER.level->{
                        levelRes =  R.drawable.ic_level_5_s
                    }
                    IndexGameLevelEnum.EXPERT.level->{
                        levelRes =  R.drawable.ic_level_6_s
                    }
                    else->{
                        levelRes =  R.drawable.ic_level_1_s
                    }
                }
                holder.ivLevel!!.setImageResource(levelRes)
                // The bottom bar's background must be a GradientDrawable, because its fill color
                // is changed in place below.
                val drawable = holder.llBottom!!.background as GradientDrawable
                // Only a begun and finished challenge gets the rank-colored bar and the finish
                // label. Begun but unfinished shows continue, and not begun shows play, both on
                // theme.bgDeepColor.
                if(info.isBegin){
                    if(info.isFinish){
                        drawable.setColor(RankThemeEnum.getRankColor(info.level))
                        holder.tvPlay?.setText(R.string.index_challenge_finish)
                    }else{
                        drawable.setColor(theme.bgDeepColor)
                        holder.tvPlay?.setText(R.string.index_challenge_continue)
                    }
                }else{
                    drawable.setColor(theme.bgDeepColor)
                    holder.tvPlay?.setText(R.string.index_challenge_play)
                }
                // Formats the number of players from info.number into the play-count template.
                holder.tvPlayNum?.text = String.format(
                    Locale.getDefault(), Tools.getResString(R.string.index_challenge_play_num),info.number
                )
                // Resets all three ranking slots to the placeholder avatar and "- -" name first,
                // because holders are reused; without the reset, a row with fewer than three
                // entries would keep the names and avatars of the row bound before it.
                holder.ivHead1?.setImageResource(R.drawable.signin_no)
                holder.ivHead2?.setImageResource(R.drawable.signin_no)
                holder.ivHead3?.setImageResource(R.drawable.signin_no)
                holder.tvName1?.text = "- -"
                holder.tvName2?.text = "- -"
                holder.tvName3?.text = "- -"
                // How many level and time labels show depends on headList's size, not on levelList
                // or timeList. For example, size 2 shows slots 1 and 2 and hides slot 3, and size
                // 3 or more shows all three.
                val size = info.headList.size
                when (size){
                    0->{
                        holder.tvLevel1?.visibility = View.INVISIBLE
                        holder.tvLevel2?.visibility = View.INVISIBLE
                        holder.tvLevel3?.visibility = View.INVISIBLE
                        holder.tvTime1?.visibility = View.INVISIBLE
                        holder.tvTime2?.visibility = View.INVISIBLE
                        holder.tvTime3?.visibility = View.INVISIBLE
                    }
                    1->{
                        holder.tvLevel1?.visibility = View.VISIBLE
                        holder.tvLevel2?.visibility = View.INVISIBLE
                        holder.tvLevel3?.visibility = View.INVISIBLE
                        holder.tvTime1?.visibility = View.VISIBLE
                        holder.tvTime2?.visibility = View.INVISIBLE
                        holder.tvTime3?.visibility = View.INVISIBLE
                    }
                    2->{
                        holder.tvLevel1?.visibility = View.VISIBLE
                        holder.tvLevel2?.visibility = View.VISIBLE
                        holder.tvLevel3?.visibility = View.INVISIBLE
                        holder.tvTime1?.visibility = View.VISIBLE
                        holder.tvTime2?.visibility = View.VISIBLE
                        holder.tvTime3?.visibility = View.INVISIBLE
                    }
                    else->{
                        holder.tvLevel1?.visibility = View.VISIBLE
                        holder.tvLevel2?.visibility = View.VISIBLE
                        holder.tvLevel3?.visibility = View.VISIBLE
                        holder.tvTime1?.visibility = View.VISIBLE
                        holder.tvTime2?.visibility = View.VISIBLE
                        holder.tvTime3?.visibility = View.VISIBLE
                    }
                }
                // Entries 0 and 1 fill slots 1 and 2, and every later entry writes to slot 3. With
                // five avatars, slot 3 ends up with the fifth. The name, level and time loops
                // below follow the same rule.
                for((index,head) in info.headList.withIndex()){
                    when (index){
                        0->{
                            imageDownloader.load(head ,holder.ivHead1)
                        }
                        1->{
                            imageDownloader.load(head ,holder.ivHead2)
                        }
                        else->{
                            imageDownloader.load(head ,holder.ivHead3)
                        }
                    }
                }
                for((index,name) in info.nameList.withIndex()){
                    when(index){
                        0->{
                            holder.tvName1?.text = name
                        }
                        1->{
                            holder.tvName2?.text = name
                        }
                        else->{
                            holder.tvName3?.text = name
                        }
                    }
                }
                for((index, level) in info.levelList.withIndex()){
                    when(index){
                        0->{
                            // Each level is formatted with the default locale into the app_level_
                            // template.
                            holder.tvLevel1?.text = String.format(Locale.getDefault() , Tools.getResString(R.string.app_level_),level)
                        }
                        1->{
                            holder.tvLevel2?.text = String.format(Locale.getDefault() , Tools.getResString(R.string.app_level_),level)
                        }
                        else->{
                            holder.tvLevel3?.text = String.format(Locale.getDefault() , Tools.getResString(R.string.app_level_),level)
                        }
                    }
                }
                for((index, time) in info.timeList.withIndex()){
                    when(index){
                        0->{
                            // Each duration goes through TimeUtil.formatDuration, and the result
                            // is turned into text with toString.
                            holder.tvTime1?.text = TimeUtil.formatDuration(time).toString()
                        }
                        1->{
                            holder.tvTime2?.text = TimeUtil.formatDuration(time).toString()
                        }
                        else->{
                            holder.tvTime3?.text = TimeUtil.formatDuration(time).toString()
                        }
                    }
                }
                // A rank of 0 means unranked and shows "- -". Ranks up to 99 show as the number,
                // and larger ranks get a plus suffix, so 150 shows "150+". A negative rank takes
                // the second branch and is printed unchanged.
                if(info.meRank==0){
                    holder.tvMyRank?.text = String.format(
                        Locale.getDefault(), Tools.getResString(R.string.index_challenge_my_rank),"- -"
                    )
                }else if(info.meRank<=99){
                    holder.tvMyRank?.text = String.format(
                        Locale.getDefault(), Tools.getResString(R.string.index_challenge_my_rank),info.meRank.toString()
                    )
                 }else{
                    holder.tvMyRank?.text = String.format(
                        Locale.getDefault(), Tools.getResString(R.string.index_challenge_my_rank),info.meRank.toString()+"+"
                    )
                }
                // Shows the player's own completion time through the my-time template.
                holder.tvMyTime?.text = String.format(
                    Locale.getDefault(), Tools.getResString(R.string.index_challenge_my_time),info.completeTime
                )
                // Ranking area, banner, names, levels and the player's own lines all take their
                // colors from the current theme.
                holder.llUser?.setBackgroundColor(theme.bgOrderColor)
                holder.llBanner?.setBackgroundColor(theme.bgSubColor)
                holder.tvName1?.setTextColor(theme.textColor)
                holder.tvName2?.setTextColor(theme.textColor)
                holder.tvName3?.setTextColor(theme.textColor)
                holder.tvLevel1?.setTextColor(theme.textColor)
                holder.tvLevel2?.setTextColor(theme.textColor)
                holder.tvLevel3?.setTextColor(theme.textColor)
                holder.tvMyRank?.setTextColor(theme.textColor)
                holder.tvMyTime?.setTextColor(theme.textColor)
                // A finished challenge, whose bar now has the rank color, uses white for the play
                // count and rank icon; otherwise both use the theme's title color.
                if(info.isFinish){
                    holder.tvPlayNum?.setTextColor(Color.WHITE)
                    holder.ivRank?.tintImage(Color.WHITE)
                }else{
                    holder.tvPlayNum?.setTextColor(theme.textTitleColor)
                    holder.ivRank?.tintImage(theme.textTitleColor)
                }
                // Dark themes hide the divider and use the black shadow background. Light themes
                // show the divider in menuLineBg and use the light shadow.
                if(theme.isBlack){
                    holder.tvLine?.visibility = View.GONE
                    holder.llIndex?.setBackgroundResource(R.drawable.shadow_bg_black)
                }else{
                    holder.tvLine?.visibility = View.VISIBLE
                    holder.tvLine?.setBackgroundColor(theme.menuLineBg)
                    holder.llIndex?.setBackgroundResource(R.drawable.shadow_bg)
                }
                // The card background follows theme.bgColor.
                holder.cardView?.setCardBackgroundColor(theme.bgColor)
            }
        }
    }

    /**
     * Maps type codes to layouts: 0 title, 1 level, 3 list, 4 user, 5 more, 6 PK and 7 daily
     * challenge. Type 2 and any unknown code use the plain item layout.
     */
    override fun onGetLayout(viewType: Int): Int {
        when (viewType) {
            0 -> {
                return R.layout.index_game_item_title_layout
            }
            1 -> {
                return R.layout.index_game_item_level_layout
            }
            4 -> {
                return R.layout.index_game_item_user_layout
            }
            3 -> {
                return R.layout.index_game_item_list_layout
            }
            5 -> {
                return R.layout.index_game_item_more_layout

            }
            6 ->{
                return R.layout.index_game_item_pk_layout
            }
            7 ->{
                return R.layout.index_game_day_item_layout
            }
            else -> {
                return R.layout.index_game_item_item_layout
            }
        }
    }

    /**
     * Passes the view type on so the Holder can set up the layout of its nested list.
     */
    override fun onGetHolder(view: View, viewType: Int): Holder {
        return Holder(view, viewType)
    }

    /**
     * Every possible child view is looked up once and may be null when the inflated layout lacks
     * that id. Bind code uses !! for views a type's layout must contain, where a missing one
     * throws NullPointerException, and ?. for views that are optional.
     */
    inner class Holder(itemView: View, viewType: Int) : BaseRecyclerView.BaseViewHolder(itemView) {
        val recyclerView: BaseRecyclerView? = itemView.findViewById(R.id.recyclerView)
        val tvTitle: TextView? = itemView.findViewById(R.id.tvTitle)
        val tvSubTitle: TextView? = itemView.findViewById(R.id.tvSubTitle)
        val ivRefresh: AppCompatImageView? = itemView.findViewById(R.id.ivRefresh)
        val preView: SudokuPreView? = itemView.findViewById(R.id.preView)
        val tvState: TextView? = itemView.findViewById(R.id.tvState)
        val ivLevel: AppCompatImageView? = itemView.findViewById(R.id.ivLevel)
        val llBottom:LinearLayoutCompat? = itemView.findViewById(R.id.llBottom)
        val tvPrice:TextView? = itemView.findViewById(R.id.tvPrice)
        val ivPrice:AppCompatImageView?=itemView.findViewById(R.id.ivPrice)
        val tvRedDot:TextView? = itemView.findViewById(R.id.tvRedDot)
        val ivPause:AppCompatImageView? = itemView.findViewById(R.id.ivPause)
        val conLayout:ConstraintLayout? = itemView.findViewById(R.id.conLayout)
        val llPrice:LinearLayoutCompat? = itemView.findViewById(R.id.llPrice)
        val tvTicket: TextView? = itemView.findViewById(R.id.tvTicket)
        val llCoin: View? = itemView.findViewById(R.id.llCoin)
        val pkNumTip: TextView? = itemView.findViewById(R.id.pkNumTip)
        val llIndex: View? = itemView.findViewById(R.id.llIndex)
        val ivRank: ImageView? = itemView.findViewById(R.id.ivRank)

        val tvPlayNum: TextView? = itemView.findViewById(R.id.tvPlayNum)
        val ivHead1: RoundedImageView? = itemView.findViewById(R.id.ivHead1)
        val ivHead2: RoundedImageView? = itemView.findViewById(R.id.ivHead2)
        val ivHead3: RoundedImageView? = itemView.findViewById(R.id.ivHead3)
        val tvName1: TextView? = itemView.findViewById(R.id.tvName1)
        val tvName2: TextView? = itemView.findViewById(R.id.tvName2)
        val tvName3: TextView? = itemView.findViewById(R.id.tvName3)
        val tvLevel1: TextView? = itemView.findViewById(R.id.tvLevel1)
        val tvLevel2: TextView? = itemView.findViewById(R.id.tvLevel2)
        val tvLevel3: TextView? = itemView.findViewById(R.id.tvLevel3)
        val tvMyRank: TextView? = itemView.findViewById(R.id.tvMyRank)
        val tvMyTime: TextView? = itemView.findViewById(R.id.tvMyTime)
        val tvTime1: TextView? = itemView.findViewById(R.id.tvTime1)
        val tvTime2: TextView? = itemView.findViewById(R.id.tvTime2)
        val tvTime3: TextView? = itemView.findViewById(R.id.tvTime3)
        val cardView : CardView? = itemView.findViewById(R.id.cardView)
        val llPlay:LinearLayoutCompat? = itemView.findViewById(R.id.llPlay)
        val tvPlay:TextView? = itemView.findViewById(R.id.tvPlay)
        val llUser:LinearLayoutCompat? = itemView.findViewById(R.id.llUser)
        val llBanner:LinearLayoutCompat? = itemView.findViewById(R.id.llBanner)
        val tvLine: TextView? = itemView.findViewById(R.id.tvLine)



        /**
         * Type 1 turns the nested list into a 3-column grid, type 3 makes it a horizontal list
         * that is not reversed, and other types leave it as it is.
         */
        init {
            when (viewType) {
                1 -> {
                    recyclerView?.toGridView(3)
                }
                3 -> {
                    recyclerView?.toListView(RecyclerView.HORIZONTAL,false)
                }
            }
        }

        /**
         * Attaches the given adapter to the nested list when the layout has one; if it doesn't,
         * the call is ignored after the base class runs.
         */
        override fun onInitAdapter(adapter: RecyclerView.Adapter<*>) {
            super.onInitAdapter(adapter)
            recyclerView?.adapter = adapter
        }

        /**
         * Nothing extra to set up here, because every child lookup already happens in the property
         * initializers above.
         */
        override fun onInitView(itemView: View) {

        }

    }
}
