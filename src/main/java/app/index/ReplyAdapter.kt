/*
 * Binds a mixed list of reply and comment rows, choosing a layout per view type and filling each
 * row by ReplyInInfo.type. Type 0 is a title row and type 1 is a reply backed by one of two
 * response classes. Types 2 to 4 are comments whose sudoku data feeds a preview and, when a code
 * is present, an embedded player. formatTime turns each creation timestamp into a relative label,
 * and all colours come from the fixed default theme.
 */
package app.index

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.list.CommentSuInfo
import com.cyvanix.forum.sudoku.info.list.ReplyInInfo
import com.cyvanix.forum.sudoku.msg.response.InReplyGetAllResponse
import com.cyvanix.forum.sudoku.msg.response.SuReplyGetAllResponse
import com.cyvanix.forum.sudoku.ui.SudokuPlayerLayout
import com.cyvanix.forum.sudoku.ui.SudokuPreView
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.DateTimeUtil
import com.cyvanix.framework.utils.ImageDownloader
import com.cyvanix.framework.utils.Tools

import java.util.Date
import java.util.Locale

import kotlin.math.abs

/**
 * No layout id goes to the base adapter; onGetLayout supplies one per view type.
 */
class ReplyAdapter(infoList: MutableList<ReplyInInfo>) : BaseRecyclerAdapter<ReplyAdapter.ReplyViewHolder, ReplyInInfo>(infoList) {


    private val imageDownloader: ImageDownloader = ImageDownloader.getInstance()
    /**
     * Fixed at defTheme with no setter, so this adapter's colours never change.
     */
    private val theme = AppThemeEnum.defTheme

    init {
        imageDownloader.setDefaultImgSize(Tools.dpToPx(15),Tools.dpToPx(15))
    }

    /**
     * Divides the absolute difference down to seconds, minutes, hours and days, so a future
     * createTime is labelled like a past one. Example: 5,400,000 ms gives sec 5400, min 90, hour
     * 1, which takes the hour branch.
     */
    private fun formatTime(createTime:Long):String{
        try {
            val termTime = System.currentTimeMillis()-createTime
            val date = Date(createTime)
            val sec = abs(termTime)/1000
            val min = sec/60
            val hour = min/60
            val day = hour/24
            val nowYear = DateTimeUtil.getNowDateStrByPattern("yyyy")
            val oldYear = DateTimeUtil.getDateStrByPattern(date,"yyyy")
            return if(sec<60){
                "${sec}秒前"
            }else if(min<60||min==30L){
                // Exactly 30 whole minutes gets a fixed half-hour label; 29 or 31 minutes show the
                // count.
                if(min==30L){
                    "半小时前"
                }else{
                    "${min}分钟前"
                }
            }else if(hour<24){
                "${hour}小时前"
            }else{
                // day counts whole 24-hour spans, so this pattern is used only when the date also
                // falls on the previous calendar day.
                if(day==1L&&DateTimeUtil.getDateStrByPattern(Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L), "yyyyMMdd") == DateTimeUtil.getDateStrByPattern(date, "yyyyMMdd")){
                    DateTimeUtil.getDateStrByPattern(date,"昨天 HH:mm")
                }else if(day<7){
                    // Covers 1 to 6 whole days not taken by the yesterday case, printing weekday
                    // name and time.
                    DateTimeUtil.getDateStrByPattern(date,"EEEE HH:mm")
                }else{
                    // Seven days or more prints the date, with the year only when it differs from
                    // the current one; 10 days back within this year uses MM-dd HH:mm.
                    DateTimeUtil.getDateStrByPattern(date,if(nowYear!=oldYear)"yyyy-MM-dd HH:mm" else "MM-dd HH:mm")
                }
            }
        }catch (e:Exception){
            // Any exception leaves the time text empty rather than failing the bind.
            return ""
        }

    }

    override fun onGetHolder(view: View, viewType: Int): ReplyViewHolder {
        return ReplyViewHolder(view)
    }

    override fun onBindViewHolder(holder: ReplyViewHolder, infoBase: ReplyInInfo, pos: Int) {
        // Each branch reads only the views of the layout it expects, so the row's type has to
        // agree with the layout inflated for it.
        when(infoBase.type){
            0->{
                holder.titleText?.setTextColor(theme.textColor)
            }
            1->{
                val drawable: Drawable?
                if(infoBase.info is InReplyGetAllResponse.Info){
                    val info = infoBase.info as InReplyGetAllResponse.Info
                    imageDownloader.load(info.userHead,holder.headImage)
                    holder.nameText.text = info.userName
                    holder.dataText.text = info.data
                    holder.likeText.text = info.likeNum.toString()
                    holder.timeText.text = formatTime(info.createTime)
                    drawable = if(info.isLike) ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_like_on) else ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_like)
                    // Bounds are set explicitly because setCompoundDrawables draws with the
                    // drawable's current bounds.
                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                }else{
                    val info = infoBase.info as SuReplyGetAllResponse.Info
                    imageDownloader.load(info.userHead,holder.headImage)
                    holder.nameText.text = info.userName
                    holder.dataText.text = info.data
                    holder.likeText.text = info.likeNum.toString()
                    holder.timeText.text = formatTime(info.createTime)
                    drawable = if(info.isLike) ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_like_on) else ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_like)
                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                }
                holder.likeText.setCompoundDrawables(null, null, drawable, null)
                holder.dataText?.setTextColor(theme.textColor)
                holder.nameText?.setTextColor(theme.textSubColor)
                holder.levelText?.setTextColor(theme.textSubColor)
                holder.timeText?.setTextColor(theme.textSubColor)
                holder.timeText?.setTextColor(theme.textSubColor)
                if(theme.isBlack()){
                    holder.layout?.setBackgroundResource(R.drawable.user_activity_ripple_black)

                }else{
                    holder.layout?.setBackgroundResource(R.drawable.user_activity_ripple_while)
                }
            }
            2,3,4->{
                // Types 2, 3 and 4 share one bind path and differ only in layout; the cast needs a
                // CommentSuInfo.
                val info = infoBase.info as CommentSuInfo
                imageDownloader.load(info.userHead,holder.headImage)
                holder.nameText.text = info.userName
                holder.dataText.text = info.data
                holder.timeText.text = formatTime(info.createTime)
                holder.levelText.text = String.format(Locale.getDefault(),Tools.getResString(R.string.app_level_),info.userLevel)
                holder.likeText.text = info.likeNum.toString()
                holder.previewView?.isDrawRect = true
                holder.previewView?.drawSudoku(info.sudokuData, null)
                val drawable =  if(info.isLike) ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_like_on) else ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_like)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                holder.likeText.setCompoundDrawables(null, null, drawable, null)
                // The help tag is filled with the coin amount only when the comment's own type is
                // 1.
                if(info.type==1){
                    holder.tagText.text = String.format(Locale.getDefault(),Tools.getResString(R.string.comment_su_help_tag),info.coin)
                }
                // Lifts any line limit from the layout so the whole comment shows.
                holder.dataText.maxLines =Int.MAX_VALUE
                holder.dataText?.setTextColor(theme.textColor)
                holder.nameText?.setTextColor(theme.textSubColor)
                holder.levelText?.setTextColor(theme.textSubColor)
                holder.timeText?.setTextColor(theme.textSubColor)
                holder.timeText?.setTextColor(theme.textSubColor)
                holder.layout?.setBackgroundColor(theme.bgColor)
                // A null sudokuCode hides the player with GONE; otherwise the theme is applied
                // before loadSudoku, keyed by the comment id.
                if(info.sudokuCode!=null){
                    holder.playerLayout?.applyTheme(theme)
                    holder.playerLayout?.loadSudoku(info.sudokuCode, info.id)
                    holder.playerLayout?.visibility = View.VISIBLE
                }else{
                    holder.playerLayout?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * View types 1 to 4 map to their own layouts; 0 and any other value get the title layout.
     */
    override fun onGetLayout(viewType: Int): Int {
        return when(viewType){
            1->{
                R.layout.reply_in_item_item_layout
            }
            2->{
                R.layout.comment_su_item_base_layout
            }
            3->{
                R.layout.comment_su_item_help_layout
            }
            4->{
                R.layout.comment_su_item_result_layout
            }
            else->{
                R.layout.reply_in_item_title_layout
            }
        }
    }

    /**
     * findViewById returns null for ids missing from the inflated layout, which is why binds reach
     * several views through ?.
     */
    inner class ReplyViewHolder(itemView: View) : BaseRecyclerView.BaseViewHolder(itemView){
        override fun onInitView(itemVIew: View) {
        }
        val headImage = itemView.findViewById<ImageView>(R.id.ivHead)
        val nameText = itemView.findViewById<TextView>(R.id.tvName)
        val dataText = itemView.findViewById<TextView>(R.id.tvData)
        val timeText = itemView.findViewById<TextView>(R.id.tvTime)
        val levelText = itemView.findViewById<TextView>(R.id.tvLevel)
        val likeText = itemView.findViewById<TextView>(R.id.tvLike)
        val tagText = itemView.findViewById<TextView>(R.id.tvTag)
        val previewView = itemView.findViewById<SudokuPreView>(R.id.sudokuPreView)
        val layout = itemView.findViewById<View>(R.id.llLayout)
        val titleText = itemView.findViewById<TextView>(R.id.tvTitle)
        val playerLayout = itemView.findViewById<SudokuPlayerLayout?>(R.id.sudokuPlayerLayout)
        init {
            // Set once per holder, and only when the layout has a tvTag view.
            tagText?.isSelected = true//获得焦点
        }
    }
}
