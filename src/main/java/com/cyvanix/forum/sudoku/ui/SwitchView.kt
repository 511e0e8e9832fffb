/*
 * Draws an animated on/off toggle as a rounded track with a sliding circular thumb. A single
 * progress value from 0 to 1 drives both the thumb position and the fade of the active colour over
 * the colorOff track. A touch down calls animateTo. It sets checked at once, which snaps progress,
 * and then the shared animator moves progress toward the new state.
 */
package com.cyvanix.forum.sudoku.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.annotation.ColorInt
import androidx.core.graphics.toColorInt
import androidx.core.view.ViewCompat

import com.cyvanix.forum.sudoku.R
import com.cyvanix.framework.listener.TJAnimatorListener
import com.cyvanix.framework.utils.Tools

class SwitchView : View {
    /**
     * At 0 the track shows the full active colour with the thumb at the left. At 1 only the
     * colorOff track shows and the thumb is at the right.
     */
    private var progress = 0F
    @ColorInt
    var color = Color.RED
        set(value) {
            field = value
            activePaint.color = value
            // This also reapplies colorOff to the track.
            trackPaint.color = colorOff
            invalidate()
        }
    var colorOff = "#dfdfdf".toColorInt()
        set(value){
            field = value
            trackPaint.color = value
            invalidate()
        }

    private val activePaint = Paint()
    private val thumbPaint = Paint()
    private val trackPaint = Paint()
    /**
     * Assigning this jumps progress straight to the end state with no animation. true maps to 0.
     */
    var checked = true
        set(value) {
            field = value
            progress = if (value) 0F else 1F
            invalidate()
        }
    private val trackRect = RectF()

    /**
     * Reused for every toggle. animateTo removes all earlier listeners first, so they don't pile
     * up across toggles.
     */
    private val animator: ValueAnimator = ValueAnimator.ofFloat(0F, 1F)

    constructor(context: Context) : this(context,null)
    constructor(context: Context, attrs: AttributeSet?): this(context,attrs,0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        activePaint.isAntiAlias = true
        activePaint.color = Color.RED

        thumbPaint.isAntiAlias = true
        thumbPaint.color = Color.WHITE

        trackPaint.isAntiAlias = true
        trackPaint.color = colorOff
        // Reads the first SwitchView styleable attribute as the active colour, defaulting to red.
        val array = context.obtainStyledAttributes(attrs,R.styleable.SwitchView)
        // The color setter runs here and keeps the track at colorOff.
        color = array.getColor(0,Color.RED)
        array.recycle()
    }

    fun isChecked(): Boolean {
        return checked
    }

    /**
     * Takes the state before the toggle. From checked, progress animates 0 to 1; from unchecked,
     * it animates 1 to 0. Each frame overwrites the value snapped by the checked setter.
     */
    fun animateTo(wasChecked: Boolean) {
        checked = !wasChecked
        // Cancelling first stops an older animation from writing progress after this one starts.
        if (animator.isRunning) {
            animator.cancel()
        }
        animator.removeAllUpdateListeners()
        animator.removeAllListeners()
        animator.duration =  220L
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener { animation ->
            progress =
                if (wasChecked) animation.animatedFraction else 1 - animation.animatedFraction
            ViewCompat.postInvalidateOnAnimation(this@SwitchView)
        }
        animator.addListener(object : TJAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                // One more redraw after the end, so the final frame matches the last progress
                // value.
                ViewCompat.postInvalidateOnAnimation(this@SwitchView)
            }
        })
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {

        // The stroke is 5% of the height, and the track is inset by that much. A height of 100
        // gives a 5 px inset.
        val strokeWidth = height * .05F
        activePaint.strokeWidth = strokeWidth
        trackPaint.strokeWidth = strokeWidth
        // Kotlin indexed-assignment syntax for RectF.set(left, top, right, bottom).
        trackRect[strokeWidth, strokeWidth, width - strokeWidth] = height - strokeWidth
        canvas.drawRoundRect(trackRect, trackRect.height() / 2, trackRect.height() / 2, trackPaint)
        // The active colour fades as progress grows, revealing the track beneath. At progress 0.5
        // the alpha is 127.
        activePaint.alpha = ((1 - progress) * 255).toInt()
        canvas.drawRoundRect(trackRect, trackRect.height() / 2, trackRect.height() / 2, activePaint)
        // The thumb inset is the stroke plus 10% of the height. For height 100 that is 15, the
        // radius is (100 - 30) / 2 = 35, and the thumb centre travels from x = 50 to width - 50.
        val thumbMargin = strokeWidth + height * .1F
        val thumbRadius = (height - 2 * thumbMargin) / 2F
        canvas.drawCircle(thumbMargin + thumbRadius + progress * (width - 2 * thumbMargin - 2 * thumbRadius), height / 2F, thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when(event.action){
            MotionEvent.ACTION_DOWN->{
                // While Tools.cantOnclik() is true, the touch is dropped without toggling.
                if (Tools.cantOnclik()){
                    return false
                }
                animateTo(checked)
            }
        }
        return super.onTouchEvent(event)
    }
}
