/*
 * An image view that can draw a solid dot near its top-right corner. Each setter stores its value
 * and schedules a redraw, and color also updates the paint.
 */
package com.cyvanix.forum.sudoku.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat

import kotlin.math.min

class ImageRedDotView @JvmOverloads constructor(context: Context, attr: AttributeSet?=null,def:Int=0)
    :AppCompatImageView(context,attr,def){
    var isShowDot:Boolean = false
    set(value) {
        field = value
        ViewCompat.postInvalidateOnAnimation(this)
    }
    private val paint = Paint()
    var color = Color.parseColor("#FF0000")
    set(value) {
        field = value
        paint.color = value
        ViewCompat.postInvalidateOnAnimation(this)
    }
    var radioWeight = 0.05f
    set(value) {
        field = value
        ViewCompat.postInvalidateOnAnimation(this)
    }
    init {
        initView(context)
    }
    private fun initView(context: Context){
        paint.isAntiAlias = true
        paint.color = color
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The radius is radioWeight times the shorter side; e.g. 200x100 at 0.05 gives 5.
        val radio = min(height*radioWeight,width*radioWeight)
        if(isShowDot){
            // The centre is one radius below the top padding and one radius right of width minus
            // paddingRight; e.g. paddingRight 20 and radius 5 put it 15px in from the right edge.
            val x = width + radio - paddingRight
            val y = paddingTop + radio
            canvas.drawCircle(x,y,radio,paint)
        }
    }

}
