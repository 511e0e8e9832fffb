/*
 * Draws a circular loading spinner that, once a result is set, closes into a full ring with a
 * check mark or a cross. startProgressAnimation starts an endlessly repeating sweep. showSuccess
 * or showFailure sets a result flag and caps the repeats, so the loop ends and its end listener
 * chains into the completion animator. Both animators only write fractions and request redraws.
 * onDraw derives every angle and coordinate from those fractions, the flags and the current view
 * size, and the animators pause while the view is detached.
 */
package com.cyvanix.forum.sudoku.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.view.ViewCompat
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.listener.TJAnimatorListener

class ProgressStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Position within the current spin cycle, from 0 to 1; pinned to 1 when the spin animator
     * ends.
     */
    private var sweepFraction = 0f
    /**
     * Progress of the closing stage after a result, from 0 to 1; reset to 0 on each new start.
     */
    private var completeFraction = 0f
    private var successVisible = false
    private var failureVisible = false

    private val mainColor = resources.getColor(R.color.app_color)
    private val offColor = resources.getColor(com.cyvanix.framework.R.color.fw_red_off)

    private val arcPaint = Paint().apply {
        isAntiAlias = true
        color = mainColor
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        style = Paint.Style.STROKE
    }
    private val symbolPaint = Paint().apply {
        isAntiAlias = true
        color = mainColor
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        style = Paint.Style.STROKE
    }

    private val arcBounds = RectF()
    /**
     * Both animators are reused across runs, so each start method first strips the previous run's
     * listeners.
     */
    private val progressAnimator = ValueAnimator.ofFloat(0f, 1f)
    private val completeAnimator = ValueAnimator.ofFloat(0f, 1f)

    fun showSuccess() {
        successVisible = true
        // A finite repeat count set while the infinite loop runs lets it end at an upcoming cycle
        // boundary. That end fires the end listener, which starts the completion animation.
        progressAnimator.repeatCount = 1
    }

    fun showFailure() {
        // Caps the repeats the same way as showSuccess, so the spin ends and the completion stage
        // follows with the cross.
        failureVisible = true
        progressAnimator.repeatCount = 1
    }

    fun startProgressAnimation() {
        successVisible = false
        failureVisible = false
        completeFraction = 0f
        // Listeners are removed before cancel because cancel reports an end to them; otherwise the
        // old end listener would launch the completion animation during a restart.
        progressAnimator.removeAllUpdateListeners()
        progressAnimator.removeAllListeners()
        progressAnimator.cancel()
        progressAnimator.duration = 580
        progressAnimator.interpolator = LinearInterpolator()
        // Restores the infinite loop that showSuccess or showFailure may have capped on an earlier
        // run.
        progressAnimator.repeatCount = ValueAnimator.INFINITE
        progressAnimator.repeatMode = ValueAnimator.RESTART
        progressAnimator.addUpdateListener {
            sweepFraction = it.animatedFraction
            ViewCompat.postInvalidateOnAnimation(this@ProgressStateView)
        }
        progressAnimator.addListener(object : TJAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                // Pins the spin at a whole turn so the completion stage starts from a known angle.
                sweepFraction = 1f
                startCompleteAnimation()
            }
        })
        progressAnimator.start()
    }

    private fun startCompleteAnimation() {
        // Cleared before cancel for the same reason as in startProgressAnimation: a stale end
        // listener would otherwise fire.
        completeAnimator.removeAllUpdateListeners()
        completeAnimator.removeAllListeners()
        completeAnimator.cancel()
        completeAnimator.duration = 580
        completeAnimator.interpolator = LinearInterpolator()
        completeAnimator.addUpdateListener {
            completeFraction = it.animatedFraction
            ViewCompat.postInvalidateOnAnimation(this@ProgressStateView)
        }
        completeAnimator.addListener(object : TJAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                completeFraction = 1f
                ViewCompat.postInvalidateOnAnimation(this@ProgressStateView)
            }
        })
        completeAnimator.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Continues from where onDetachedFromWindow paused instead of restarting the sweep.
        progressAnimator.resume()
        completeAnimator.resume()
    }

    override fun onDetachedFromWindow() {
        progressAnimator.pause()
        completeAnimator.pause()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // Stroke and inset scale with width. For example, a 100 px view gets a 5 px stroke and an
        // arc box from 10 to 90.
        arcPaint.strokeWidth = width * 0.05f
        symbolPaint.strokeWidth = width * 0.05f
        val inset = width * 0.1f
        arcBounds.set(inset, inset, width - inset, height - inset)
        // The ring keeps the main color unless only the failure flag is set.
        arcPaint.color = if (successVisible || !failureVisible) mainColor else offColor
        // While spinning, sweepFraction 0.5 gives a start of 180 and a fixed 300 degree arc,
        // leaving a 60 degree gap that rotates.
        val sweepStart = 360f * sweepFraction + 0f + 180f * completeFraction
        // With a result at spin end (sweep 1, complete 0), the start is 360 and the sweep 240. At
        // complete 1 the start is 540 and the sweep 360, a closed ring.
        val sweepAngle = if (successVisible || failureVisible) {
            sweepStart - (completeFraction * 60f + 120f)
        } else {
            300f
        }
        canvas.drawArc(arcBounds, sweepStart, sweepAngle, false, arcPaint)

        if (successVisible) {
            symbolPaint.color = mainColor
            val startX = width * 0.3f
            val startY = height * 0.5f
            val midX = width * 0.45f
            val midY = height * 0.65f
            val endX = width * 0.7f
            val endY = height * 0.35f
            canvas.drawLine(startX, startY, midX, midY, symbolPaint)
            canvas.drawLine(midX, midY, endX, endY, symbolPaint)
        }

        if (failureVisible) {
            symbolPaint.color = offColor
            val leftTop = width * 0.35f
            val bottom = height * 0.65f
            // Both strokes use the width-based 0.35 and the height-based 0.65 on both axes, so the
            // cross is centered when the view is square.
            canvas.drawLine(leftTop, leftTop, bottom, bottom, symbolPaint)
            canvas.drawLine(bottom, leftTop, leftTop, bottom, symbolPaint)
        }
    }

}
