/*
 * A five-step rating picker: it inflates a layout holding five TextViews, tvProgress1 to
 * tvProgress5, and normally keeps one of them highlighted, selected with white text, while the
 * rest are unselected with black text. A tap goes through RatingClickListener, which repaints all
 * five cells, stores the tapped step in progress and then notifies the registered
 * OnRatingSelectedListener. selectProgress sets the same highlight from code, but it sends no
 * callback and it disables all five cells. Every path finds its views through a small cache keyed
 * by view id.
 */
package com.cyvanix.forum.sudoku.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.cyvanix.forum.sudoku.R

class RatingTextBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    /**
     * Holds findViewById results keyed by view id; findCachedView fills it on first use.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Returns the cached view, or else looks it up and caches it; a null lookup is not stored, so
     * a missing id is searched again on every call.
     */
    private fun findCachedView(viewId: Int): View? {
        return viewCache[viewId] ?: findViewById<View>(viewId)?.also { viewCache[viewId] = it }
    }
    private fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Set through setListener; only user taps reach it, because selectProgress never calls it.
     */
    private var listener: OnRatingSelectedListener? = null

    // 当前选择的数值
    var progress: Int = 3
        /**
         * Changed only by a tap or by selectProgress; it starts at 3 to match the cell that init
         * highlights.
         */
        private set

    /**
     * Inflation has to come first, since every lookup below reads children that it adds. Only
     * tvProgress3 is marked here; the other cells keep whatever state the layout gives them.
     */
    init {
        View.inflate(context, R.layout.ui_ration_text_bar_layout, this)

        // 默认选中 3
        (findCachedView(R.id.tvProgress3) as TextView).isSelected = true
        (findCachedView(R.id.tvProgress3) as TextView).setTextColor(Color.WHITE)

        // 绑定点击事件
        (findCachedView(R.id.tvProgress1) as TextView).setOnClickListener(RatingClickListener(1))
        (findCachedView(R.id.tvProgress2) as TextView).setOnClickListener(RatingClickListener(2))
        (findCachedView(R.id.tvProgress3) as TextView).setOnClickListener(RatingClickListener(3))
        (findCachedView(R.id.tvProgress4) as TextView).setOnClickListener(RatingClickListener(4))
        (findCachedView(R.id.tvProgress5) as TextView).setOnClickListener(RatingClickListener(5))
    }

    fun setListener(listener: OnRatingSelectedListener) {
        this.listener = listener
    }

    /**
     * Each of the five cells gets its own instance carrying its step value, 1 to 5, and that value
     * shadows the outer progress property.
     */
    private inner class RatingClickListener(private val progress: Int) : View.OnClickListener {
        /**
         * All five cells are cleared first, so only the tapped cell ends up selected, even when it
         * was already the selected one.
         */
        override fun onClick(v: View) {
            // 取消所有选中状态
            (findCachedView(R.id.tvProgress1) as TextView).setSelected(false)
            (findCachedView(R.id.tvProgress2) as TextView).setSelected(false)
            (findCachedView(R.id.tvProgress3) as TextView).setSelected(false)
            (findCachedView(R.id.tvProgress4) as TextView).setSelected(false)
            (findCachedView(R.id.tvProgress5) as TextView).setSelected(false)

            (findCachedView(R.id.tvProgress1) as TextView).setTextColor(Color.BLACK)
            (findCachedView(R.id.tvProgress2) as TextView).setTextColor(Color.BLACK)
            (findCachedView(R.id.tvProgress3) as TextView).setTextColor(Color.BLACK)
            (findCachedView(R.id.tvProgress4) as TextView).setTextColor(Color.BLACK)
            (findCachedView(R.id.tvProgress5) as TextView).setTextColor(Color.BLACK)

            // 选中当前点击的 TextView
            v.isSelected = true
            (v as TextView).setTextColor(Color.WHITE)

            // The qualified name is needed because the bare name refers to this listener's own
            // constructor value. It runs before the callback, so a listener that reads the
            // property sees the new step.
            this@RatingTextBar.progress = progress

            // 回调
            listener?.onRatingSelected(progress)
        }
    }

    // 允许设置默认数值
    fun selectProgress(progress: Int) {
        // The value is stored before any range check, so an out-of-range value such as 0 stays in
        // progress even though the when below returns early with every cell cleared and none
        // highlighted. All five cells are also disabled, so after this call taps no longer reach
        // RatingClickListener.
        this.progress = progress
        // 先取消全部
        (findCachedView(R.id.tvProgress1) as TextView).setSelected(false)
        (findCachedView(R.id.tvProgress2) as TextView).setSelected(false)
        (findCachedView(R.id.tvProgress3) as TextView).setSelected(false)
        (findCachedView(R.id.tvProgress4) as TextView).setSelected(false)
        (findCachedView(R.id.tvProgress5) as TextView).setSelected(false)

        (findCachedView(R.id.tvProgress1) as TextView).setTextColor(Color.BLACK)
        (findCachedView(R.id.tvProgress2) as TextView).setTextColor(Color.BLACK)
        (findCachedView(R.id.tvProgress3) as TextView).setTextColor(Color.BLACK)
        (findCachedView(R.id.tvProgress4) as TextView).setTextColor(Color.BLACK)
        (findCachedView(R.id.tvProgress5) as TextView).setTextColor(Color.BLACK)

        (findCachedView(R.id.tvProgress1) as TextView).isEnabled=false
        (findCachedView(R.id.tvProgress2) as TextView).isEnabled=false
        (findCachedView(R.id.tvProgress3) as TextView).isEnabled=false
        (findCachedView(R.id.tvProgress4) as TextView).isEnabled=false
        (findCachedView(R.id.tvProgress5) as TextView).isEnabled=false

        (when (progress) {
            // Each branch marks its cell selected and yields that cell, so the shared cast after
            // the when can paint it white; for example, 4 selects tvProgress4 and whitens its
            // text.
            1 -> {(findCachedView(R.id.tvProgress1) as TextView).setSelected(true);findCachedView(R.id.tvProgress1)}
            2 -> {(findCachedView(R.id.tvProgress2) as TextView).setSelected(true);findCachedView(R.id.tvProgress2)}
            3 -> {(findCachedView(R.id.tvProgress3) as TextView).setSelected(true);findCachedView(R.id.tvProgress3)}
            4 -> {(findCachedView(R.id.tvProgress4) as TextView).setSelected(true);findCachedView(R.id.tvProgress4)}
            5 -> {(findCachedView(R.id.tvProgress5) as TextView).setSelected(true);findCachedView(R.id.tvProgress5)}
            else -> return
        } as TextView).setTextColor(Color.WHITE)
    }

    /**
     * Callback for user taps; it receives the step value, 1 to 5, of the tapped cell.
     */
    interface OnRatingSelectedListener {
        fun onRatingSelected(progress: Int)
    }
}
