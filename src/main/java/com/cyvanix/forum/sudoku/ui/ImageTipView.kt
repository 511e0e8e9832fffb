/*
 * Draws the image with a rounded, pill-shaped tip label near its top, and animates the label's
 * width when the text changes. onLayout records the first laid-out size in baseWidth and
 * baseHeight. The text setter posts work that measures the new label with getTipRect and snaps the
 * pill's left, top and bottom to that target. It then hands the width change to a WidthAnimator,
 * which moves rectFHome's right edge and requests redraws. onDraw paints the pill and then centers
 * the text in it, with both steps sharing one Paint.
 */
package com.cyvanix.forum.sudoku.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import kotlin.math.max

/**
 * 带提示的ImageView
 */
class ImageTipView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr:Int=0) : AppCompatImageView(context, attrs,defStyleAttr) {
    private val paint = Paint()
    /**
     * onLayout fills these only while either is zero, so later layouts keep the first measured
     * size.
     */
    var baseWidth=0
    var baseHeight=0
    /**
     * Current bounds of the drawn pill; its right edge is changed only by the width animation.
     */
    private val rectFHome = RectF()
    var text:String = " "
        set(value) {
            field = value
            // Deferred to the message queue because getTipRect reads height and the base size,
            // which are zero before layout.
            this@ImageTipView.post {
                val targetRect=getTipRect(value)
                // Keeps the old right edge so the animation starts from the old width; for
                // example, widths 40 then 60 animate from 40 to 60 starting at the new left.
                rectFHome.set(targetRect.left,targetRect.top,rectFHome.right,targetRect.bottom)
                WidthAnimator(rectFHome.width(),targetRect.width()){
                    rectFHome.set(rectFHome.left,rectFHome.top,rectFHome.left+it,rectFHome.bottom)
                }.start()
            }
        }
    var textColor = Color.BLACK
        set(value) {
            field = value
            ViewCompat.postInvalidateOnAnimation(this@ImageTipView)
        }
    var textBgColor = Color.parseColor("#ffde00")
        set(value) {
            field = value
            ViewCompat.postInvalidateOnAnimation(this@ImageTipView)
        }

    init {
        initView(context)
    }
    private fun initView(context: Context) {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.CENTER
        scaleType =ImageView.ScaleType.FIT_START
    }

    fun getTipRect(tip:String):RectF{
        // Text size is 20% of the view height, so a height of 100 gives 20px text.
        paint.textSize = height*0.2f
        val rect  = Rect()
        paint.getTextBounds(tip,0,tip.length, rect)
        // The pill is at least half the base width, and longer text widens it: baseWidth 200 gives
        // a 100px minimum, but text measuring 130px makes it 130.
        val mWidth = max(baseWidth*0.5f,rect.width().toFloat())
        val mHeight = baseHeight*0.4f

        // Anchored at 74% of the base width and at the top, 40% of the base height tall.
        val left = baseWidth*0.74f
        val right = left+mWidth
        val top = 0f
        val bottom = top +mHeight
        return RectF(left,top,right,bottom)
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The default text is a single space, so the pill is still drawn; only an empty string
        // hides it.
        if(text.isNotEmpty()) {
            paint.color = textBgColor
            canvas.drawRoundRect(rectFHome, rectFHome.height(), rectFHome.height(), paint)
            val fontMetrics = paint.fontMetrics
            val fontTop = fontMetrics.top//为基线到字体上边框的距离
            val fontBottom = fontMetrics.bottom//为基线到字体下边框的距离
            paint.color =  textColor
            // Moves the baseline so the middle of the font's top-to-bottom extent sits at the
            // pill's center; top is negative, so top -20 and bottom 5 put the baseline 7.5 below
            // center.
            canvas.drawText(text, rectFHome.centerX(), rectFHome.centerY()-fontTop/2-fontBottom/2  , paint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if(changed&&width>0&&height>0) {
            if(baseWidth==0||baseHeight==0) {
                baseWidth = width
                baseHeight = height
            }
        }
    }

    /**
     * Animates a float from the old width to the new one over 380 ms with deceleration, passes
     * each value to valueBlock and asks for a redraw on the next frame.
     */
    inner class WidthAnimator(leftWidth:Float,rightWidth:Float,valueBlock:(Float)->Unit): ValueAnimator(){
        init {
            setFloatValues(leftWidth,rightWidth)
            duration  = 380L
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                valueBlock(it.animatedValue as Float)
                ViewCompat.postInvalidateOnAnimation(this@ImageTipView)
            }
        }
    }
}
