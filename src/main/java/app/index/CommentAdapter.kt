/*
 * Binds forum comment rows to RecyclerView holders. The base adapter supplies each item,
 * onGetLayout picks a layout per view type, and onGetHolder wraps it in a CommentViewHolder. Each
 * holder applies the adapter's theme once at creation, and onBindViewHolder fills the text,
 * avatar, like icon and sudoku preview. formatTimeAgo turns a millisecond timestamp into a
 * relative Chinese label, falling back to an absolute date after a week. Items with type 3 are
 * left unbound.
 */
package app.index

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.list.CommentSuInfo
import com.cyvanix.forum.sudoku.ui.SudokuPreView
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.DateTimeUtil
import com.cyvanix.framework.utils.ImageDownloader
import com.cyvanix.framework.utils.Tools
import java.util.Date
import java.util.Locale
import kotlin.math.abs

class CommentAdapter(val activity: Activity, infoList: List<CommentSuInfo>?) :
    BaseRecyclerAdapter<CommentAdapter.CommentViewHolder, CommentSuInfo>(infoList) {

    /**
     * The init block below sets a 15×15 dp default image size on this downloader before any avatar
     * is loaded.
     */
    private val imageDownloader = ImageDownloader.getInstance()
    /**
     * Private and never reassigned in this class, so it stays defTheme. Holders read it only in
     * their init, so they never change colour after creation.
     */
    private var theme = AppThemeEnum.defTheme
    /**
     * Read only during binding, so a change shows on visible rows only after they are rebound.
     */
    var limitLines = true

    init {
        imageDownloader.setDefaultImgSize(Tools.dpToPx(15), Tools.dpToPx(15))
    }


    /**
     * Buckets elapsed time by integer division. For example, 2700 s gives minutes 45 and "45分钟前".
     * Any time 1800 to 1859 s gives minutes 30 and "半小时前". 10800 s gives hours 3 and "3小时前". abs
     * makes a future timestamp read like a past one.
     */
    fun formatTimeAgo(time: Long): String {
        try {
            val now = System.currentTimeMillis()
            val diffMillis = now - time
            val date = Date(time)

            val seconds = abs(diffMillis) / 1000
            val minutes = seconds / 60
            val hours = minutes / 60
            val days = hours / 24

            // Years are compared as four-digit strings and used only in the final branch.
            val nowYear = DateTimeUtil.getNowDateStrByPattern("yyyy")
            val dateYear = DateTimeUtil.getDateStrByPattern(date, "yyyy")

            return when {
                seconds < 60 -> {
                    "${seconds}秒前"
                }

                // 30 is excluded here so that exactly thirty minutes falls to the next branch.
                minutes < 60 && minutes != 30L -> {
                    "${minutes}分钟前"
                }

                minutes == 30L -> {
                    "半小时前"
                }

                hours < 24 -> {
                    "${hours}小时前"
                }

                else -> {
                    // This branch is only reached when hours is at least 24, so days is always at
                    // least 1. For example, 30 hours ago on the previous date gives "昨天 HH:mm";
                    // otherwise it falls through to the weekday case.
                    when {
                        // days counts elapsed 24-hour spans, not calendar days, so 昨天 is shown
                        // only when the date also falls on the previous calendar day.
                        days == 1L && DateTimeUtil.getDateStrByPattern(Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L), "yyyyMMdd") == DateTimeUtil.getDateStrByPattern(date, "yyyyMMdd") -> {
                            // 昨天："昨天 10:10"
                            DateTimeUtil.getDateStrByPattern(date, "昨天 HH:mm")
                        }

                        // Covers days 1 to 6 that failed the yesterday check.
                        days < 7 -> {
                            // 一周以内："周一 10:10"
                            DateTimeUtil.getDateStrByPattern(date, "EEEE HH:mm")
                        }

                        else -> {
                            // 当年内："07-12 10:10"
                            // 不同年："2021-07-13 10:10"
                            val isSameYear = nowYear == dateYear
                            // Seven or more elapsed days: month and day only within the same year,
                            // with the year added otherwise.
                            DateTimeUtil.getDateStrByPattern(
                                date,
                                if (isSameYear) {
                                    "MM-dd HH:mm"
                                } else {
                                    "yyyy-MM-dd HH:mm"
                                }
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure leaves the time label empty instead of breaking the bind.
            return ""
        }
    }

    override fun onBindViewHolder(holder: CommentViewHolder, info: CommentSuInfo, position: Int) {
        // Type 3 rows use the ad layout and get no comment data at all.
        if (info.type != 3) {
            imageDownloader.load(info.userHead, holder.avatar)
            holder.nameView.text = info.userName
            holder.dataView.text = info.data
            holder.timeView.text = formatTimeAgo(info.createTime)

            holder.levelView.text = String.format(
                Locale.getDefault(),
                Tools.getResString(R.string.app_level_),
                info.userLevel
            )

            holder.likeView.text = info.likeNum.toString()
            // preview and tagView are nullable because not every layout contains them.
            holder.preview?.setDrawRect(true)
            holder.preview?.setSudokuData(info.sudokuData, null)

            val likeRes = if (info.isLike) {
                R.drawable.ic_like_on
            } else {
                R.drawable.ic_like
            }

            val mDrawableRight = ContextCompat.getDrawable(holder.itemView.context, likeRes)
            if (mDrawableRight != null) {
                // setCompoundDrawables uses the drawable's own bounds, so without this setBounds
                // call the icon would draw at zero size.
                mDrawableRight.setBounds(
                    0, 0, mDrawableRight.minimumWidth, mDrawableRight.minimumHeight
                )
            }

            holder.likeView.setCompoundDrawables(null, null, mDrawableRight, null)

            // Set on every bind, so a recycled holder never keeps another row's line limit.
            holder.dataView.maxLines = if (limitLines) 3 else Int.MAX_VALUE

            // Only type 1 rows get a tag text, filled with the coin amount.
            if (info.type == 1) {
                holder.tagView?.text = String.format(
                    Locale.getDefault(),
                    Tools.getResString(R.string.comment_su_help_tag),
                    info.coin
                )
            }
        }
    }

    override fun onGetHolder(view: View, viewType: Int): CommentViewHolder {
        return CommentViewHolder(view)
    }

    override fun onGetLayout(viewType: Int): Int {
        // Types 0 and 2 share the base layout, and any unknown type also falls back to it.
        return when (viewType) {
            0, 2 -> R.layout.comment_su_item_base_layout
            1 -> R.layout.comment_su_item_help_layout
            3 -> R.layout.native_ad_comment_layout
            else -> R.layout.comment_su_item_base_layout
        }
    }

    inner class CommentViewHolder(itemView: View) :
        BaseRecyclerView.BaseViewHolder(itemView) {
        val avatar = itemView.findViewById<ImageView>(R.id.ivHead)
        val nameView = itemView.findViewById<TextView>(R.id.tvName)
        val dataView = itemView.findViewById<TextView>(R.id.tvData)
        val timeView = itemView.findViewById<TextView>(R.id.tvTime)
        val levelView = itemView.findViewById<TextView>(R.id.tvLevel)
        val likeView = itemView.findViewById<TextView>(R.id.tvLike)
        val preview: SudokuPreView? = itemView.findViewById(R.id.sudokuPreView)
        val tagView: TextView? = itemView.findViewById(R.id.tvTag)
        val layout = itemView.findViewById<View>(R.id.llLayout)
        val nativeLayout = itemView.findViewById<FrameLayout>(R.id.nativeLayout)

        /**
         * Theme colours and the ripple background are applied once here, not per bind. The safe
         * calls tolerate layouts that lack these views.
         */
        init {
            tagView?.isSelected = true
            nameView?.setTextColor(theme.getTextColor())
            dataView?.setTextColor(theme.getTextColor())
            timeView?.setTextColor(theme.getTextSubColor())
            levelView?.setTextColor(theme.getTextSubColor())
            likeView?.setTextColor(theme.getTextColor())
            preview?.applyTheme(theme)
            if (theme.isBlack) {
                layout?.setBackgroundResource(R.drawable.user_activity_ripple_black)
            } else {
                layout?.setBackgroundResource(R.drawable.user_activity_ripple_while)
            }
        }


        override fun onInitView(itemView: View?) {

        }
    }
}
