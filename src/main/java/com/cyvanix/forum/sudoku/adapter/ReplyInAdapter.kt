/*
 * Binds reply-list rows to views, picking the row layout from a view type and filling each row
 * according to the `type` of its `ReplyInInfo`. `onGetLayout` maps a view type to a layout,
 * `onGetHolder` wraps the inflated view in a `Holder` that looks up every widget any layout might
 * hold, and `onBindViewHolder` casts the row's payload and fills those widgets. Every row shares
 * one `ImageDownloader` instance for avatars and one theme read when the adapter is built, and
 * `getTimeMinus` turns each row's creation time into relative text.
 */
package com.cyvanix.forum.sudoku.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.list.CommentSuInfo
import com.cyvanix.forum.sudoku.info.list.ReplyInInfo
import com.cyvanix.forum.sudoku.msg.response.InReplyGetAllResponse
import com.cyvanix.forum.sudoku.msg.response.SuReplyGetAllResponse
import com.cyvanix.forum.sudoku.ui.SudokuPlayerLayout
import com.cyvanix.forum.sudoku.ui.SudokuPreView
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.DateTimeUtil
import com.cyvanix.framework.utils.ImageDownloader
import com.cyvanix.framework.utils.Tools

import java.util.Date
import java.util.Locale
import kotlin.math.abs

class ReplyInAdapter(infoList: List<ReplyInInfo>) : BaseRecyclerAdapter<ReplyInAdapter.Holder, ReplyInInfo>(infoList) {
    /**
     * Shared downloader for every avatar, whose default image size is set to 15dp squares in the
     * `init` block below.
     */
    @JvmField
    val imageDownload: ImageDownloader = ImageDownloader.getInstance()
    /**
     * Read once at construction, so every row binds with the theme in force when this adapter was
     * made.
     */
    @JvmField
    val theme: AppThemeEnum = AppThemeEnum.defTheme

    /**
     * Formats a timestamp as a relative time text; returns an empty string on failure.
     */
    fun getTimeMinus(time: Long): String {
        try {
            // Milliseconds between now and the timestamp; `abs` below measures a time ahead of now
            // by its distance, like a past one.
            val minusTime = System.currentTimeMillis() - time
            val date = Date(time)
            // Cascading whole-unit counts: for 90 minutes ago, 5,400,000 ms gives 5400 s, 90 min,
            // 1 h, 0 days.
            val minSub1 = abs(minusTime) / 1000L
            val minSub2 = minSub1 / 60
            val minSub3 = minSub2 / 60
            val mimSub4 = minSub3 / 24
            val nowYear = DateTimeUtil.getNowDateStrByPattern("yyyy")
            val dataTimeYear = DateTimeUtil.getDateStrByPattern(date, "yyyy")
            // Branches are tried in order, so the smallest unit that is under its limit wins; the
            // 90-minute example falls to the hours branch and gives "1小时前".
            return if (minSub1 < 60) {
                minSub1.toString() + "秒前"
            } else if (minSub2 < 60 && minSub2 != 30L) {
                minSub2.toString() + "分钟前"
            } else if (minSub2 == 30L) {
                "半小时前"
            } else if (minSub3 < 24) {
                minSub3.toString() + "小时前"
            } else if (mimSub4 == 1L && DateTimeUtil.getDateStrByPattern(Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L), "yyyyMMdd") == DateTimeUtil.getDateStrByPattern(date, "yyyyMMdd")) {
                DateTimeUtil.getDateStrByPattern(date, "昨天 HH:mm")
            } else if (mimSub4 < 7) {
                DateTimeUtil.getDateStrByPattern(date, "EEEE HH:mm")
            } else if (nowYear != dataTimeYear) {
                DateTimeUtil.getDateStrByPattern(date, "yyyy-MM-dd HH:mm")
            } else {
                DateTimeUtil.getDateStrByPattern(date, "MM-dd HH:mm")
            }
        } catch (e: Exception) {
            // Any failure while formatting yields an empty time text rather than breaking the
            // bind.
            return ""
        }
    }

    /**
     * View type 1 is the reply item, 2 to 4 are the three comment layouts, and any other value
     * falls back to the title layout.
     */
    override fun onGetLayout(viewType: Int): Int {
        return when (viewType) {
            1 -> {
                R.layout.reply_in_item_item_layout
            }
            2 -> {
                R.layout.comment_su_item_base_layout
            }
            3 -> {
                R.layout.comment_su_item_help_layout
            }
            4 -> {
                R.layout.comment_su_item_result_layout
            }
            else -> {
                R.layout.reply_in_item_title_layout
            }
        }
    }

    /**
     * Fills a row by `infoBase.type`: 0 only tints the title, 1 shows a reply from one of two
     * response types, and 2 to 4 show a comment with its puzzle data.
     */
    override fun onBindViewHolder(holder: Holder, infoBase: ReplyInInfo, position: Int) {
        when (infoBase.type) {
            0 -> {
                holder.tvTitle?.setTextColor(theme.textColor)
            }
            1 -> {
                // The reply payload may be either response type; anything that is not an
                // `InReplyGetAllResponse.Info` is cast to `SuReplyGetAllResponse.Info`, so another
                // type would throw here.
                if(infoBase.info is InReplyGetAllResponse.Info){
                    val info = infoBase.info as InReplyGetAllResponse.Info
                    imageDownload.load(info.userHead, holder.ivHead)
                    holder.tvName.text = info.userName
                    holder.tvData.text = info.data
                    holder.tvLike.text = info.likeNum.toString()
                    holder.tvTime.text = getTimeMinus(info.createTime)
                    var nowDrawable : Drawable? = if (info.isLike) {
                        ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_like_on)
                    } else {
                        ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_like)
                    }
                    // `setCompoundDrawables` draws with the drawable's own bounds, so they are set
                    // to its minimum size first or the icon would not show.
                    nowDrawable?.setBounds(0, 0, nowDrawable.minimumWidth, nowDrawable.minimumHeight)
                    holder.tvLike.setCompoundDrawables(null, null, nowDrawable, null)
                }else{
                    val info = infoBase.info as SuReplyGetAllResponse.Info
                    imageDownload.load(info.userHead, holder.ivHead)
                    holder.tvName.text = info.userName
                    holder.tvData.text = info.data
                    holder.tvLike.text = info.likeNum.toString()
                    holder.tvTime.text = getTimeMinus(info.createTime)
                    var nowDrawable : Drawable? = if (info.isLike) {
                        ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_like_on)
                    } else {
                        ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_like)
                    }
                    nowDrawable?.setBounds(0, 0, nowDrawable.minimumWidth, nowDrawable.minimumHeight)
                    holder.tvLike.setCompoundDrawables(null, null, nowDrawable, null)
                }


                // Theme colours are applied after the content, whichever payload type was bound.
                holder.tvData?.setTextColor(theme.textColor)
                holder.tvName?.setTextColor(theme.textSubColor)
                holder.tvLevel?.setTextColor(theme.textSubColor)
                holder.tvTime?.setTextColor(theme.textSubColor)
                holder.tvTime?.setTextColor(theme.textSubColor)
                // Dark themes get the dark ripple background, light ones the light ripple.
                if(theme.isBlack){
                    holder.llLayout?.setBackgroundResource(R.drawable.user_activity_ripple_black)
                }else{
                    holder.llLayout?.setBackgroundResource(R.drawable.user_activity_ripple_while)
                }
            }
            2,
            3,
            4 -> {
                // Types 2 to 4 all carry a `CommentSuInfo`; the layouts differ but the binding is
                // shared.
                val info = infoBase.info as CommentSuInfo
                imageDownload.load(info.userHead, holder.ivHead)
                holder.tvName.text = info.userName
                holder.tvData.setText(info.data)
                holder.tvTime.text = getTimeMinus(info.createTime)
                // The level text comes from a resource format string with the user's level filled
                // in using the device locale.
                holder.tvLevel.text = String.format(Locale.getDefault(), Tools.getResString(R.string.app_level_), info.userLevel)
                holder.tvLike.text = info.likeNum.toString()
                // The preview grid is told to draw cell rectangles before the puzzle data is
                // handed to it.
                holder.sudokuPreView?.drawRect = true
                holder.sudokuPreView?.setData(info.sudokuData, null)
                var nowDrawable : Drawable? = if (info.isLike) {
                    ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_like_on)
                } else {
                    ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_like)
                }
                nowDrawable?.setBounds(0, 0, nowDrawable.minimumWidth, nowDrawable.minimumHeight)
                holder.tvLike.setCompoundDrawables(null, null, nowDrawable, null)
                // Only comments of type 1 get tag text, built from a format string and the coin
                // amount.
                if (info.type == 1) {
                    holder.tvTag.text = String.format(Locale.getDefault(), Tools.getResString(R.string.comment_su_help_tag), info.coin)
                }
                // Lifts any line limit so the full comment text is shown.
                holder.tvData.maxLines = Int.MAX_VALUE

                holder.tvData?.setTextColor(theme.textColor)
                holder.tvName?.setTextColor(theme.textSubColor)
                holder.tvLevel?.setTextColor(theme.textSubColor)
                holder.tvTime?.setTextColor(theme.textSubColor)
                holder.tvTime?.setTextColor(theme.textSubColor)
                holder.llLayout?.setBackgroundColor(theme.bgColor)

                // The player is shown and started only when the comment has a puzzle code;
                // otherwise it is hidden and takes no space.
                if (info.sudokuCode != null) {
                    holder.sudokuPlayerLayout?.applyTheme(theme)
                    holder.sudokuPlayerLayout?. loadThenPlay(info.sudokuCode, info.id)
                    holder.sudokuPlayerLayout?.visibility = View.VISIBLE
                } else {
                    holder.sudokuPlayerLayout?.visibility = View.GONE
                }
            }
        }
    }

    override fun onGetHolder(view: View, viewType: Int): Holder {
        return Holder(view)
    }

    init {
        // Sets the default avatar image size to 15dp by 15dp on the shared downloader.
        imageDownload.setDefaultImgSize(Tools.dpToPx(15), Tools.dpToPx(15))
    }

    /**
     * Looks up every widget any of the five layouts may contain; a widget absent from the inflated
     * layout comes back null, which is why binding uses `?.` on many of them.
     */
    inner class Holder(itemView: View) : BaseRecyclerView.BaseViewHolder(itemView) {
        val ivHead = itemView.findViewById<ImageView>(R.id.ivHead)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvData = itemView.findViewById<TextView>(R.id.tvData)
        val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
        val tvLevel = itemView.findViewById<TextView>(R.id.tvLevel)
        val tvLike = itemView.findViewById<TextView>(R.id.tvLike)
        // The tag id lives in the base module's resources
        val tvTag = itemView.findViewById<TextView>(com.cyvanix.forum.sudoku.R.id.tvTag)
        val sudokuPreView = itemView.findViewById<SudokuPreView>(R.id.sudokuPreView)
        val llLayout = itemView.findViewById<View>(R.id.llLayout)
        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        val sudokuPlayerLayout = itemView.findViewById<SudokuPlayerLayout>(R.id.sudokuPlayerLayout)

        init {
            // Marks the tag view selected, the state a `TextView` needs before marquee scrolling
            // can run.
            tvTag?.isSelected = true
        }

        /**
         * Left empty because every widget is already found in the property initializers above.
         */
        override fun onInitView(itemVIew: View) {
        }
    }
}
