/*
 * A pager tab title whose text colour both overrides set from leavePercent, and which can paint a
 * filled red dot over its text. The b override works out hasRedDot again on each call and raises
 * it only for index 2 when ActionTracker reports RED_DOT_TAG as saved. It then invalidates the
 * view, so onDraw shows the current flag.
 */
package com.cyvanix.forum.sudoku.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.cyvanix.forum.sudoku.utils.ActionTracker
import ol.a_2
import ul.e_2

/**
 *
 * 带动态有色点的ColorTransitionPagerTitleView
 */
class RedDotColorTransitionPagerTitleView(context: Context) : e_2(context) {
    private val viewCache = mutableMapOf<Int, View>()
    private fun findCachedView(viewId: Int): View? {
        return viewCache[viewId] ?: findViewById<View>(viewId)?.also { viewCache[viewId] = it }
    }
    private fun clearViewCache() {
        viewCache.clear()
    }

    private val dotPaint = Paint()
    var hasRedDot = false

    init {
        dotPaint.isAntiAlias = true
        dotPaint.color = Color.RED
        dotPaint.style = Paint.Style.FILL
        // Lets onDraw run so it can paint the dot.
        setWillNotDraw(false);
    }

    // 离开时文本颜色渐变，并刷新红点状态
    override fun b(
        index: Int,
        totalCount: Int,
        leavePercent: Float,
        leftToRight: Boolean
    ) {
        setTextColor(a_2.a(leavePercent, this.b, this.a))

        if(index == 2 ){
            ActionTracker.save(RED_DOT_TAG)
        }
        // The flag is reset first, so any index other than 2 clears the dot.
        hasRedDot=false
        if(index == 2 && ActionTracker.isSaved(RED_DOT_TAG)){
            hasRedDot=true
        }
        invalidate()
    }

    override fun d(
        index: Int,
        totalCount: Int,
        leavePercent: Float,
        leftToRight: Boolean
    ) {
        setTextColor(a_2.a(leavePercent, this.a, this.b))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // For example, height 40 and width 100 give radius 2.8 centred at (scrollX + 70, scrollY +
        // 20); adding the scroll offsets keeps the dot on the visible area.
        if (hasRedDot) {
            // 圆点半径为高度的 7%
            val radius = height * 0.07f
            // 圆点放在视图右侧、垂直居中
            val cx = scrollX + width * 0.7f
            val cy = scrollY + height / 2f
            canvas.drawCircle(cx, cy, radius, dotPaint)
        }
    }

    companion object{
        const val RED_DOT_TAG="other_game_tag_v2"
    }
}
