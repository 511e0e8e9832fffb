/*
 * Binds comment rows that hold an avatar, name, text, relative time, level, like count with an
 * icon, and a sudoku preview. Items of type 1 also get a tag showing coins. onGetLayout picks the
 * help layout for view type 1 and the base layout for any other type. The two layouts do not have
 * the same views, so Holder looks each one up and uses null-safe calls. Theme colors are applied
 * once, when a holder is created. Binding only fills in data and the like icon.
 */
package com.cyvanix.forum.sudoku.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.list.CommentSuInfo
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

class CommentSuAdapter(list: MutableList<CommentSuInfo>) : BaseRecyclerAdapter<CommentSuAdapter.Holder, CommentSuInfo>(list){

    /**
     * Read only in Holder's init block, so it sets the colors of each holder as it is created.
     */
    private var theme = AppThemeEnum.defTheme

    private val imageDownload = ImageDownloader.getInstance()

    init {
        // Sets the downloader's default image size to 15dp by 15dp when the adapter is
        // constructed.
        imageDownload.setDefaultImgSize(Tools.dpToPx(15), Tools.dpToPx(15))
    }

    /**
     * Builds a relative time label from the absolute difference between now and timeLong, so a
     * future timestamp is labelled like a past one. For example, 26 hours apart gives subHour 26
     * and subDay 1, which leads to the yesterday or weekday branch. Returns an empty string if any
     * step throws.
     */
    fun getTimeMinus(timeLong: Long): String {
        try {
            val subMinLong = System.currentTimeMillis() - timeLong
            val date = Date(timeLong)
            val subSecond = abs(subMinLong) / 1000 //取绝对值
            val subMinute = subSecond / 60
            var subHour = subMinute / 60
            val subDay = subHour / 24
            var timeStr = ""

            // Current year and the timestamp's year; they are compared only in the last branch, to
            // decide whether the year is shown.
            val endYear = DateTimeUtil.getNowDateStrByPattern("yyyy")
            val startYear = DateTimeUtil.getDateStrByPattern(date, "yyyy")

            timeStr = when {
                subSecond < 60 -> { //一分钟以内
                    "${subSecond}秒前"
                }
                // Exactly 30 whole minutes gives the half-hour label; any other count from 1 to 59
                // gives a minutes label.
                subMinute < 60 || subMinute == 30L -> { //一小时以内
                    if (subMinute == 30L) {
                        "半小时前"
                    } else {
                        "${subMinute}分钟前"
                    }
                }
                subHour < 24 -> {
                    "${subHour}小时前"
                }
                // subDay counts whole 24-hour spans, not calendar days. The yesterday label is used
                // only when the date falls on the previous calendar day, otherwise the weekday.
                subDay == 1L -> {
                    val yesterday = Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L)
                    if (DateTimeUtil.getDateStrByPattern(yesterday, "yyyyMMdd") == DateTimeUtil.getDateStrByPattern(date, "yyyyMMdd")) {
                        DateTimeUtil.getDateStrByPattern(date, "昨天 HH:mm")
                    } else {
                        DateTimeUtil.getDateStrByPattern(date, "EEEE HH:mm")
                    }
                }
                // From 2 to 6 whole days the label is the weekday name plus the time.
                subDay < 7 -> {
                    DateTimeUtil.getDateStrByPattern(date, "EEEE HH:mm")
                }
                else -> {
                    // Seven days or more: the year is shown only when it differs from the current
                    // year. A comment from last December, viewed in January, prints the full date.
                    if (endYear != startYear) {
                        DateTimeUtil.getDateStrByPattern(date, "yyyy-MM-dd HH:mm")
                    } else {
                        DateTimeUtil.getDateStrByPattern(date, "MM-dd HH:mm")
                    }
                }
            }
            return timeStr
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * When true, comment text is clipped to three lines; otherwise it is unlimited. Checked at
     * bind time, so only rows bound after a change pick it up.
     */
    var hasMaxLine = true

    override fun onBindViewHolder(holder: Holder, info: CommentSuInfo, position: Int) {
        imageDownload.load(info.userHead, holder.ivHead)
        holder.tvName.text = info.userName
        holder.tvData.text = info.data
        holder.tvTime.text = getTimeMinus(info.createTime)
        holder.tvLevel.text = String.format(Locale.getDefault(), Tools.getResString(R.string.app_level_), info.userLevel)
        holder.tvLike.text = info.likeNum.toString()
        // sudokuPreView is null in a layout without that view, and the safe calls then skip it.
        holder.sudokuPreView?.drawRect = true
        holder.sudokuPreView?.setData(info.sudokuData, null)

        val drawable: Drawable?
        if (info.isLike) {
            drawable = ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_like_on)
        } else {
            drawable = ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_like)
        }
        // setCompoundDrawables draws using the drawable's existing bounds, so without setBounds
        // the like icon would not show.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        holder.tvLike.setCompoundDrawables(null, null, drawable, null)

        if (hasMaxLine) {
            holder.tvData.maxLines = 3
        } else {
            holder.tvData.maxLines = Integer.MAX_VALUE
        }

        // 判断是否有Tag标签
        if (info.getType() == 1) {
            // Runs only for type 1 items; if the row's layout has no tvTag, the safe call does
            // nothing.
            holder.tvTag?.text = String.format(Locale.getDefault(), Tools.getResString(R.string.comment_su_help_tag), info.coin)
        }

    }

    override fun onGetHolder(itemView: View, viewType: Int): Holder {
        return Holder(itemView)
    }

    override fun onGetLayout(viewType: Int): Int {
        return when (viewType) {
            1 -> {
                R.layout.comment_su_item_help_layout
            }
            else -> {
                R.layout.comment_su_item_base_layout
            }
        }
    }

    /**
     * Finds every view once per created row. Views missing from the inflated layout come back
     * null, so the init block uses safe calls.
     */
    inner class Holder(itemView: View) : BaseRecyclerView.BaseViewHolder(itemView) {
        override fun onInitView(view: View) {

        }

        val ivHead = itemView.findViewById<ImageView>(R.id.ivHead)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)

        val tvData = itemView.findViewById<TextView>(R.id.tvData)
        val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
        val tvLevel = itemView.findViewById<TextView>(R.id.tvLevel)
        val tvLike = itemView.findViewById<TextView>(R.id.tvLike)
        val sudokuPreView = itemView.findViewById<SudokuPreView>(R.id.sudokuPreView)
        val tvTag = itemView.findViewById<TextView>(R.id.tvTag)
        val llLayout = itemView.findViewById<View>(R.id.llLayout)

        /**
         * Applies the current theme once per holder; later binds do not set these colors again.
         */
        init {
            tvTag?.isSelected = true
            tvName?.setTextColor(theme.textColor)
            tvData?.setTextColor(theme.textColor)
            tvTime?.setTextColor(theme.textSubColor)
            tvLevel?.setTextColor(theme.textSubColor)
            tvLike?.setTextColor(theme.textColor)
            sudokuPreView?.applyTheme(theme)
            if (theme.isBlack) {
                llLayout?.setBackgroundResource(R.drawable.user_activity_ripple_black)

            } else {
                llLayout?.setBackgroundResource(R.drawable.user_activity_ripple_while)
            }
        }
    }

}
