/*
 * Extends a TextView so it can draw a filled dot of a set colour after its text. Each property
 * setter schedules a redraw on the next animation frame. onDraw paints the text first, then the
 * dot when showDot is set.
 */
package com.cyvanix.forum.sudoku.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView

import androidx.core.graphics.toColorInt
import androidx.core.view.ViewCompat

import kotlin.math.min

class TextRedDotView : TextView {
    var showDot = false
        set(value) {
            field = value
            ViewCompat.postInvalidateOnAnimation(this)
        }
    private val dotPaint = Paint()
    var color = "#FF0000".toColorInt()
        set(value) {
            field = value
            dotPaint.color = value
            ViewCompat.postInvalidateOnAnimation(this)
        }
    /**
     * Dot radius as a fraction of the shorter side. With 0.15 on a 40x100 view the radius is 6 px.
     */
    var radioWeight = 0.15f
        set(value) {
            field = value
            ViewCompat.postInvalidateOnAnimation(this)
        }

    constructor(context: Context) : this(context,null)
    constructor(context: Context, attrs: AttributeSet?): this(context,attrs,0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaint(context)
    }

    private fun initPaint(context: Context?){
        dotPaint.isAntiAlias = true
        dotPaint.color = color
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = min(height * radioWeight,width * radioWeight)
        if (showDot){
            // The dot centre is one radius to the right of the view width and one radius down from
            // the top.
            canvas.drawCircle(width.toFloat()+radius,radius,radius,dotPaint)
        }
    }
}
