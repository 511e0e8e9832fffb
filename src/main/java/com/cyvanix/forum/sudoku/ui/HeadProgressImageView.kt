/*
 * A rounded image with a circular progress ring. A full background ring is drawn first, then the
 * image over it, then an arc from twelve o'clock, clockwise, whose sweep is progress times 360
 * degrees.
 */
package com.cyvanix.forum.sudoku.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet

import androidx.core.view.ViewCompat

import com.makeramen.roundedimageview.RoundedImageView
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.utils.Tools

/**
 * 进度头像
 */
class HeadProgressImageView @JvmOverloads constructor(context: Context, attr: AttributeSet?=null,def:Int=0):RoundedImageView(context,attr,def){
    private val bgColor = Tools.getResColor(R.color.app_left_bg)
    private val progressColor = Tools.getResColor(R.color.app_progress)
    private val progressPaint = Paint()
    /**
     * Read as a fraction of a full turn, so 0.5 draws half a ring; setting it schedules a redraw.
     */
    var progress = 0f
        get() = field
        set(value) {
            field = value
            ViewCompat.postInvalidateOnAnimation(this)
        }
    init {
        progressPaint.style = Paint.Style.STROKE
        progressPaint.isAntiAlias = true
    }


    private val arcRect = RectF()
    override fun onDraw(canvas: Canvas) {
        // rWeight is half of the ring thickness, which is 10% of the radius; e.g. width 100 gives
        // rWeight 2.5, a 5px stroke, and a ring spanning radius 50 to 55.
        val rWeight = width/2f*0.1f/2f
        val pWeight = width/2f+rWeight
        // The centre uses width for both axes, so the ring assumes a square view.
        canvas.drawCircle(width/2f,width/2f,pWeight,progressPaint.apply {
            color = bgColor
            strokeWidth = rWeight*2f
        })
        super.onDraw(canvas)
        // The arc keeps the stroke width set for the background ring, because only the colour is
        // changed on the shared paint.
        canvas.drawArc(arcRect.apply {
            set(-rWeight,-rWeight,width+rWeight,height+rWeight)
        },-90f,progress*360f,false,progressPaint.apply {
            color = progressColor
        })
    }
}
