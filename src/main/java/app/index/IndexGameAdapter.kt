/*
 * Feeds a home-screen RecyclerView with mixed rows: title header, level grid, game list, share
 * group header, PK entry, daily challenge, single puzzle cards and native ad slots. onGetLayout
 * picks a layout for each view type, and onGetHolder wraps the inflated view in GameItemHolder,
 * which looks up every view id any of those layouts might hold. onBindViewHolder then switches on
 * the row data's type to fill and tint whichever of those views exist. All coloring reads the
 * shared theme field, so changing it through setTheme re-binds every row. Challenge avatars load
 * through one ImageDownloader whose default bitmap is set when the adapter is built.
 */
package app.index

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.enums.IndexGameLevelEnum
import com.cyvanix.forum.sudoku.info.enums.RankThemeEnum
import com.cyvanix.forum.sudoku.info.list.IndexGameInfo
import com.cyvanix.forum.sudoku.info.list.IndexGameItemInfo
import com.cyvanix.forum.sudoku.ui.SudokuPreView
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.TimeFormatUtil
import com.cyvanix.forum.sudoku.utils.tintImage
import com.cyvanix.framework.base.BaseApplication
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.DateTimeUtil
import com.cyvanix.framework.utils.ImageDownloader
import com.cyvanix.framework.utils.Tools
import java.util.Locale

/**
 * The row list goes to BaseRecyclerAdapter, which calls onGetLayout, onGetHolder and
 * onBindViewHolder below. Each bind branch sets both outcomes of every visibility, text and color
 * it touches, because holders are recycled and would otherwise keep values from an earlier row of
 * the same layout.
 */
class IndexGameAdapter(val activity:Activity,infoList:List<IndexGameInfo>?):BaseRecyclerAdapter<IndexGameAdapter.GameItemHolder,IndexGameInfo>(infoList) {
    @JvmField
    var theme = AppThemeEnum.defTheme
    /**
     * A single downloader serves every challenge row, so the default bitmap set in init applies to
     * all avatar loads made by this adapter.
     */
    val imageDownloader = ImageDownloader.getInstance()
    init {
        // Registers the signin_no drawable as the downloader's default bitmap, the same image the
        // daily challenge branch puts into each avatar slot before loading.
        imageDownloader.setDefaultBitmap(BitmapFactory.decodeResource(BaseApplication.context.resources,R.drawable.signin_no))
    }
    /**
     * Set only by the native ad branches of onBindViewHolder. It starts at zero, and those
     * branches write it only while it is still zero.
     */
    var lastAdTime:Long = 0

    /**
     * Maps a view type to its row layout. Type 2 and any value not listed, for example 10, fall
     * through to index_game_item_item_layout, which is the layout the puzzle card branch expects.
     * Type 4 gets the user layout, whose views the share group branch fills.
     */
    override fun onGetLayout(viewType: Int): Int {
        return when(viewType){
            0 ->{
                R.layout.index_game_item_title_layout
            }
            1 ->{
                R.layout.index_game_item_level_layout
            }
            3 ->{
                R.layout.index_game_item_list_layout
            }
            4 ->{
                R.layout.index_game_item_user_layout
            }
            5 ->{
                R.layout.index_game_item_more_layout
            }
            6 ->{
                R.layout.index_game_item_pk_layout
            }
            7 ->{
                R.layout.index_game_day_item_layout
            }
            8 ->{
                R.layout.native_ad_layout
            }
            9 ->{
                R.layout.native_ad_2_layout
            }
            else ->{
                R.layout.index_game_item_item_layout
            }
        }
    }
    /**
     * The view type is passed into the holder so its init block can set up the nested list for
     * level and list rows.
     */
    override fun onGetHolder(itemView: View, viewType: Int): GameItemHolder {
        return GameItemHolder(itemView,viewType)
    }
    /**
     * Delegates to RankThemeEnum, the same lookup the puzzle card and challenge branches use
     * directly to color their bottom bars.
     */
    fun getRankColor(level:Int):Int{
        return RankThemeEnum.getRankColor(level)
    }

    /**
     * The replaced theme is read on every bind, so notifyDataSetChanged makes all visible rows
     * rebind and pick up the new colors at once.
     */
    fun setTheme(theme: AppThemeEnum){
        this.theme = theme
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: GameItemHolder, info: IndexGameInfo, position: Int) {
        // Dispatches on the data's own type field rather than on the holder's view type. Each
        // branch relies on its layout containing the views it uses without ?.
        when(info.type){
            // share group header
            4 ->{
                // The black and light branches differ only in drawables. Both use the theme's text
                // color, and the header image is picked separately below.
                if(theme.isBlack()){
                    holder.groupBgLayout?.setBackgroundResource(R.drawable.game_share_title_bg_black)
                    holder.groupIcon?.setImageResource(R.drawable.ic_game_icon_share_black)
                    holder.groupDot1?.setImageResource(R.drawable.ic_game_dot_share_black)
                    holder.groupDot2?.setImageResource(R.drawable.ic_game_dot_share_black)
                    holder.groupText?.setTextColor(theme.getTextColor())
                    holder.groupNameText?.setTextColor(theme.getTextColor())
                }else{
                    holder.groupBgLayout?.setBackgroundResource(R.drawable.game_share_title_bg)
                    holder.groupIcon?.setImageResource(R.drawable.ic_game_icon_share)
                    holder.groupDot1?.setImageResource(R.drawable.ic_game_dot_share)
                    holder.groupDot2?.setImageResource(R.drawable.ic_game_dot_share)
                    holder.groupText?.setTextColor(theme.getTextColor())
                    holder.groupNameText?.setTextColor(theme.getTextColor())
                }
                holder.groupHead?.setImageResource(if(theme.isBlack()) R.drawable.ic_game_head_share_black else R.drawable.ic_game_head_share)
            }
            // title
            0 ->{
                // info.info must hold a string resource id for this row type, because the as Int
                // cast throws ClassCastException otherwise. The title is followed by the current
                // date in parentheses.
                holder.titleText.text = "${Tools.getResString(info.info as Int)}(${DateTimeUtil.getNowDate()})"
                // A subTitleId of -1 means no resource id is given, so the plain subTitle string
                // is shown instead.
                if(info.subTitleId != -1){
                    holder.subTitleText.setText(info.subTitleId)
                }else{
                    holder.subTitleText.text = info.subTitle
                }
                holder.titleText.setTextColor(theme.getTextColor())
                holder.subTitleText.setTextColor(theme.getTextColor())
                // refreshIcon is nullable because the id may be absent, in which case the tint is
                // skipped.
                holder.refreshIcon?.tintImage(theme.getTextColor())
            }
            // game item
            2 ->{
                val data = info.info as IndexGameItemInfo
                // The current date is converted to a time value so it can be compared with showAt.
                val nowTime = DateTimeUtil.toTime(DateTimeUtil.getNowDate())
                // The red dot shows only for a puzzle that is not yet begun and whose showAt is at
                // or after the current time. For example, with showAt equal to nowTime and isBegin
                // false, the dot is visible, and once the puzzle is begun it is hidden whatever
                // showAt holds.
                if(data.showAt >= nowTime && !data.isBegin){
                    holder.redDotText.visibility = View.VISIBLE
                }else{
                    holder.redDotText.visibility = View.INVISIBLE
                }
                // The preview draws the puzzle from data.data and data.itemArray and is re-themed
                // further down.
                holder.previewView.setData(data.data,data.itemArray)
                // Once a puzzle is begun its price is hidden. INVISIBLE rather than GONE keeps its
                // space in the layout.
                if(data.isBegin){
                    holder.priceLayout.visibility = View.INVISIBLE
                }else{
                    holder.priceLayout.visibility = View.VISIBLE
                    holder.priceText.text = data.price.toString()
                }
                if(data.isBegin){
                    holder.stateText.visibility = View.VISIBLE
                    // This sets the begun label first. For a finished puzzle the next lines
                    // overwrite it with the completion time and hide the pause icon, so only begun
                    // but unfinished puzzles show the pause icon.
                    holder.stateText.setText(R.string.index_item_title_state_beging)
                    if(data.isFinish){
                        holder.stateText.text = data.completeTime
                        holder.pauseIcon.visibility = View.INVISIBLE
                    }else{
                        holder.pauseIcon.visibility = View.VISIBLE
                    }
                }else{
                    holder.pauseIcon.visibility = View.INVISIBLE
                    holder.stateText.visibility = View.INVISIBLE
                }
                // Maps the six known difficulty levels to their icons. Any other level value falls
                // back to the level 1 icon.
                val iconId:Int = when(data.level){
                    IndexGameLevelEnum.NEW.level ->{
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
                    else ->{
                        R.drawable.ic_level_1_s
                    }
                }
                // The bar's background must be a GradientDrawable, or the cast throws. Its fill is
                // recolored on every bind to the rank color of the puzzle's level.
                val bottomBackground = holder.bottomLayout.background as GradientDrawable
                bottomBackground.setColor(RankThemeEnum.getRankColor(data.level))
                holder.levelIcon.setImageResource(iconId)
                // Picks the ripple that matches the theme so the pressed state stays visible on
                // dark and light backgrounds.
                if(theme.isBlack()){
                    holder.contentLayout.setBackgroundResource(R.drawable.app_ripple_black)
                }else{
                    holder.contentLayout.setBackgroundResource(R.drawable.app_ripple_gray)
                }
                holder.previewView.setTheme(theme)
                holder.priceText.setTextColor(theme.getTextColor())
                holder.priceIcon.tintImage(theme.getTextColor())
            }
            // daily challenge
            7 ->{
                // Daily challenge rows carry the same IndexGameItemInfo as puzzle cards and use
                // the same level icon mapping.
                val data = info.info as IndexGameItemInfo
                val iconId:Int = when(data.level){
                    IndexGameLevelEnum.NEW.level ->{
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
                    else ->{
                        R.drawable.ic_level_1_s
                    }
                }
                holder.levelIcon.setImageResource(iconId)
                val bottomBackground = holder.bottomLayout.background as GradientDrawable
                val playText = holder.playText
                // A finished challenge gets the rank color and the finish text. A begun but
                // unfinished one gets the theme's deep background and the continue text. One not
                // yet begun gets the deep background and the play text.
                if(data.isBegin){
                    if(data.isFinish){
                        bottomBackground.setColor(RankThemeEnum.getRankColor(data.level))
                        playText?.setText(R.string.index_challenge_finish)
                    }else{
                        bottomBackground.setColor(theme.getBgDeepColor())
                        playText?.setText(R.string.index_challenge_continue)
                    }
                }else{
                    bottomBackground.setColor(theme.getBgDeepColor())
                    playText?.setText(R.string.index_challenge_play)
                }

                // The play-count format string is filled with data.number using the device's
                // default locale.
                holder.playNumText?.text = String.format(Locale.getDefault(), Tools.getResString(R.string.index_challenge_play_num),data.number)

                // All three leaderboard slots are reset to the placeholder avatar and "- -" first,
                // so slots beyond the length of the lists keep no names or images from a
                // previously bound row.
                holder.head1?.setImageResource(R.drawable.signin_no)
                holder.head2?.setImageResource(R.drawable.signin_no)
                holder.head3?.setImageResource(R.drawable.signin_no)
                holder.name1Text?.text = "- -"
                holder.name2Text?.text = "- -"
                holder.name3Text?.text = "- -"
                // Visibility of the level and time labels follows the size of headList only. For
                // example, a size of 2 shows slots 1 and 2 and hides slot 3, and any size of 3 or
                // more shows all three.
                when(data.headList.size){
                    0 ->{
                        holder.level1Text?.visibility = View.INVISIBLE
                        holder.level2Text?.visibility = View.INVISIBLE
                        holder.level3Text?.visibility = View.INVISIBLE
                        holder.time1Text?.visibility = View.INVISIBLE
                        holder.time2Text?.visibility = View.INVISIBLE
                        holder.time3Text?.visibility = View.INVISIBLE
                    }
                    1 ->{
                        holder.level1Text?.visibility = View.VISIBLE
                        holder.level2Text?.visibility = View.INVISIBLE
                        holder.level3Text?.visibility = View.INVISIBLE
                        holder.time1Text?.visibility = View.VISIBLE
                        holder.time2Text?.visibility = View.INVISIBLE
                        holder.time3Text?.visibility = View.INVISIBLE
                    }
                    2 ->{
                        holder.level1Text?.visibility = View.VISIBLE
                        holder.level2Text?.visibility = View.VISIBLE
                        holder.level3Text?.visibility = View.INVISIBLE
                        holder.time1Text?.visibility = View.VISIBLE
                        holder.time2Text?.visibility = View.VISIBLE
                        holder.time3Text?.visibility = View.INVISIBLE
                    }
                    else ->{
                        holder.level1Text?.visibility = View.VISIBLE
                        holder.level2Text?.visibility = View.VISIBLE
                        holder.level3Text?.visibility = View.VISIBLE
                        holder.time1Text?.visibility = View.VISIBLE
                        holder.time2Text?.visibility = View.VISIBLE
                        holder.time3Text?.visibility = View.VISIBLE
                    }
                }
                // Index 0 fills slot 1, index 1 fills slot 2, and every index from 2 up targets
                // slot 3. With four avatars, both the third and the fourth load are aimed at the
                // third image view.
                for ((rank,headUrl) in data.headList.withIndex()){
                    when(rank){
                        0 ->imageDownloader.load(headUrl,holder.head1)
                        1 ->imageDownloader.load(headUrl,holder.head2)
                        else ->imageDownloader.load(headUrl,holder.head3)
                    }
                }
                // Names follow the same slot rule, so with four names the third slot ends up
                // showing the fourth name, because the texts are set in order.
                for ((rank,name) in data.nameList.withIndex()){
                    when(rank){
                        0 ->holder.name1Text?.text = name
                        1 ->holder.name2Text?.text = name
                        else ->holder.name3Text?.text = name
                    }
                }
                // Each level is formatted into the app_level_ string and placed with the same
                // index-to-slot rule.
                for ((rank,level) in data.levelList.withIndex()){
                    when(rank){
                        0 ->holder.level1Text?.text = String.format(Locale.getDefault(),Tools.getResString(R.string.app_level_),level)
                        1 ->holder.level2Text?.text = String.format(Locale.getDefault(),Tools.getResString(R.string.app_level_),level)
                        else ->holder.level3Text?.text = String.format(Locale.getDefault(),Tools.getResString(R.string.app_level_),level)
                    }
                }
                // Each time goes through TimeFormatUtil.formatTime and lands in its slot by the
                // same rule.
                for ((rank,time) in data.timeList.withIndex()){
                    when(rank){
                        0 ->holder.time1Text?.text = TimeFormatUtil.formatTime(time).toString()
                        1 ->holder.time2Text?.text = TimeFormatUtil.formatTime(time).toString()
                        else ->holder.time3Text?.text = TimeFormatUtil.formatTime(time).toString()
                    }
                }
                // A meRank of 0 shows "- -". Values up to 99 show as they are, and larger ranks
                // get a plus sign, so 42 shows "42", 100 shows "100+" and 250 shows "250+".
                val myRank = if(data.meRank == 0){
                    "- -"
                }else{
                    if(data.meRank <= 99){
                        data.meRank.toString()
                    }else{
                        "${data.meRank}+"
                    }
                }

                holder.myRankText?.text = String.format(Locale.getDefault(), Tools.getResString(R.string.index_challenge_my_rank),myRank)
                // completeTime is inserted as stored, without passing through TimeFormatUtil.
                holder.myTimeText?.text = String.format(Locale.getDefault(), Tools.getResString(R.string.index_challenge_my_time),data.completeTime)
                holder.userLayout?.setBackgroundColor(theme.getBgOrderColor())
                holder.bannerLayout?.setBackgroundColor(theme.getBgSubColor())
                holder.name1Text?.setTextColor(theme.getTextColor())
                holder.name2Text?.setTextColor(theme.getTextColor())
                holder.name3Text?.setTextColor(theme.getTextColor())
                holder.level1Text?.setTextColor(theme.getTextColor())
                holder.level2Text?.setTextColor(theme.getTextColor())
                holder.level3Text?.setTextColor(theme.getTextColor())
                holder.myRankText?.setTextColor(theme.getTextColor())
                holder.myTimeText?.setTextColor(theme.getTextColor())

                // A finished challenge uses white for the play count and rank icon. This matches
                // the state in which the bottom bar above takes the rank color. Otherwise both use
                // the theme's title text color.
                if(data.isFinish){
                    holder.playNumText?.setTextColor(Color.WHITE)
                    holder.rankIcon?.tintImage(Color.WHITE)
                }else{
                    holder.playNumText?.setTextColor(theme.getTextTitleColor())
                    holder.rankIcon?.tintImage(theme.getTextTitleColor())
                }
                // The black theme hides the divider line and uses the dark shadow background. The
                // light theme shows the line in the menu line color.
                if(theme.isBlack()){
                    holder.lineText?.visibility = View.GONE
                    holder.indexLayout?.setBackgroundResource(R.drawable.shadow_bg_black)
                }else{
                    holder.lineText?.visibility = View.VISIBLE
                    holder.lineText?.setBackgroundColor(theme.getMenuLineBg())
                    holder.indexLayout?.setBackgroundResource(R.drawable.shadow_bg)
                }
                holder.cardView?.setCardBackgroundColor(theme.getBgColor())
            }
            // pk entry
            6 ->{
                // The stored PK ticket count is read on every bind, so the label reflects the
                // value at the time the row is bound.
                val ticket = AppConfigUtil.USER_PK_TICKET.get()
                holder.ticketText.text = String.format(Locale.getDefault(), Tools.getResString(R.string.index_pk_num),ticket)
                // The coin layout appears only when no tickets remain, meaning a count of zero or
                // less.
                if(ticket>0){
                    holder.coinLayout.visibility = View.GONE
                }else{
                    holder.coinLayout.visibility = View.VISIBLE
                }
                if(theme.isBlack()){
                    holder.indexLayout?.setBackgroundResource(R.drawable.index_pk_bg_black)
                }else{
                    holder.indexLayout?.setBackgroundResource(R.drawable.index_pk_bg)
                }
                holder.rankIcon?.tintImage(theme.getTextColor())
                // The title uses the theme's right-side game text color rather than the plain text
                // color used for the subtitle.
                holder.titleText?.setTextColor(theme.getGameTextRightColor())
                holder.subTitleText?.setTextColor(theme.getTextColor())
                holder.pkNumTipText?.setTextColor(theme.getTextSubColor())
            }
            // native ads
            8 ->{
                // Nothing is bound for ad rows here. While lastAdTime is still zero, the current
                // time minus zero exceeds 8000 ms, so this stores the time of that bind.
                if(lastAdTime == 0L && System.currentTimeMillis() - lastAdTime > 8000){
                    lastAdTime = System.currentTimeMillis()
                }
            }
            9 ->{
                // Same handling as the other native ad layout.
                if(lastAdTime == 0L && System.currentTimeMillis() - lastAdTime > 8000){
                    lastAdTime = System.currentTimeMillis()
                }
            }
        }
    }

    /**
     * Looks up every id used by any layout, so most fields are null for a given row. Fields typed
     * with ? are reached through ?. and skipped when absent. The others are platform types that
     * are dereferenced directly, so only the branches whose layouts contain those ids may touch
     * them.
     */
    inner class GameItemHolder(itemView: View,viewType:Int) : BaseRecyclerView.BaseViewHolder(itemView){
        /**
         * Present only in the level and list layouts, where it holds the nested list configured in
         * init.
         */
        val recyclerView = itemView.findViewById<BaseRecyclerView>(R.id.recyclerView)
        val titleText = itemView.findViewById<TextView>(R.id.tvTitle)
        val subTitleText = itemView.findViewById<TextView>(R.id.tvSubTitle)
        val refreshIcon = itemView.findViewById<AppCompatImageView>(R.id.ivRefresh)

        val previewView = itemView.findViewById<SudokuPreView>(R.id.preView)
        val stateText = itemView.findViewById<TextView>(R.id.tvState)
        val levelIcon = itemView.findViewById<AppCompatImageView>(R.id.ivLevel)
        val bottomLayout = itemView.findViewById<LinearLayoutCompat>(R.id.llBottom)
        val priceText = itemView.findViewById<TextView>(R.id.tvPrice)
        val priceIcon = itemView.findViewById<AppCompatImageView>(R.id.ivPrice)
        val redDotText = itemView.findViewById<TextView>(R.id.tvRedDot)
        val pauseIcon = itemView.findViewById<AppCompatImageView>(R.id.ivPause)
        val contentLayout = itemView.findViewById<ConstraintLayout>(R.id.conLayout)
        val priceLayout = itemView.findViewById<LinearLayoutCompat>(R.id.llPrice)
        val ticketText = itemView.findViewById<TextView>(R.id.tvTicket)
        val coinLayout = itemView.findViewById<View>(R.id.llCoin)

        /**
         * Views of the PK entry and challenge rows, declared nullable because other layouts lack
         * them.
         */
        val pkNumTipText:TextView? = itemView.findViewById(R.id.pkNumTip)
        val indexLayout:View? = itemView.findViewById(R.id.llIndex)
        val rankIcon:ImageView? = itemView.findViewById(R.id.ivRank)

        /**
         * Leaderboard views of the daily challenge row, with three slots for avatars, names,
         * levels and times.
         */
        val playNumText:TextView? = itemView.findViewById(R.id.tvPlayNum)
        val head1:RoundedImageView? = itemView.findViewById(R.id.ivHead1)
        val head2:RoundedImageView? = itemView.findViewById(R.id.ivHead2)
        val head3:RoundedImageView? = itemView.findViewById(R.id.ivHead3)
        val name1Text:TextView? = itemView.findViewById(R.id.tvName1)
        val name2Text:TextView? = itemView.findViewById(R.id.tvName2)
        val name3Text:TextView? = itemView.findViewById(R.id.tvName3)
        val level1Text:TextView? = itemView.findViewById(R.id.tvLevel1)
        val level2Text:TextView? = itemView.findViewById(R.id.tvLevel2)
        val level3Text:TextView? = itemView.findViewById(R.id.tvLevel3)
        val myRankText:TextView? = itemView.findViewById(R.id.tvMyRank)
        val myTimeText:TextView? = itemView.findViewById(R.id.tvMyTime)
        val time1Text:TextView? = itemView.findViewById(R.id.tvTime1)
        val time2Text:TextView? = itemView.findViewById(R.id.tvTime2)
        val time3Text:TextView? = itemView.findViewById(R.id.tvTime3)
        val cardView:CardView? = itemView.findViewById(R.id.cardView)

        val playLayout:LinearLayoutCompat? = itemView.findViewById(R.id.llPlay)
        val playText:TextView? = itemView.findViewById(R.id.tvPlay)

        val userLayout:LinearLayoutCompat? = itemView.findViewById(R.id.llUser)
        val bannerLayout:LinearLayoutCompat? = itemView.findViewById(R.id.llBanner)
        val lineText:TextView? = itemView.findViewById(R.id.tvLine)

        /**
         * Views of the share group header, themed by the type 4 branch.
         */
        val groupBgLayout: View? = itemView.findViewById(R.id.llGroupBg)
        val groupIcon: ImageView? = itemView.findViewById(R.id.ivGroupIcon)
        val groupDot1: ImageView? = itemView.findViewById(R.id.ivGroupDot1)
        val groupDot2: ImageView? = itemView.findViewById(R.id.ivGroupDot2)
        val groupText: TextView? = itemView.findViewById(R.id.tvGroupText)
        val groupNameText: TextView? = itemView.findViewById(R.id.tvGroupName)
        val groupHead: ImageView? = itemView.findViewById(R.id.ivGroupHead)

        val nativeLayout = itemView.findViewById<FrameLayout>(R.id.nativeLayout)
        val gdtNativeView = itemView.findViewById<View>(R.id.gdtNativeView)

        /**
         * Level rows (view type 3) are laid out as a list, and list rows (view type 1) as a grid
         * with three columns. Other view types have no nested list, which is why recyclerView is
         * used through ?.
         */
        init {
            // level rows show as a grid, list rows as a vertical list
            when(viewType){
                3 ->{
                    recyclerView?.toListView(0,false)
                }
                1 ->{
                    recyclerView?.toGridView(3)
                }
            }
        }

        /**
         * Hands the adapter supplied through the base holder to the nested list. For rows without
         * one the call is skipped.
         */
        override fun onInitAdapter(adapter: RecyclerView.Adapter<*>) {
            super.onInitAdapter(adapter)
            recyclerView?.setAdapter(adapter)
        }
        /**
         * Nothing to do here, because every view is looked up in the field initializers above.
         */
        override fun onInitView(itemView: View) {
        }
    }
}
