/*
 * Draws a round globe badge: a gradient disc, a map bitmap scrolling sideways inside it, then a
 * white outline. A ValueAnimator runs from 0 to 1 every 15 seconds without end; it starts when the
 * view is attached and is cancelled when the view is detached. Each frame stores the fraction in
 * earthProgress and requests a redraw. onDraw turns that fraction into a sideways offset and draws
 * the map twice, side by side, so the strip wraps without a gap.
 */
package com.cyvanix.forum.sudoku.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.animation.LinearInterpolator

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat

import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.utils.Tools

class EarthRotateView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?=null, def: Int =0):AppCompatImageView(context,attributeSet,def){
    /**
     * Decoded once per view; its aspect ratio sets the drawn width of each map copy.
     */
    private val bitmapEarth: Bitmap = BitmapFactory.decodeResource(resources,R.drawable.img_pk_map)
    /**
     * SRC_IN keeps only the parts of the map that land on pixels already in the layer, that is,
     * the white disc.
     */
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private val paintXfermode = Paint()
    private val paintBg = Paint()
    private val paint = Paint()
    private val rect = Rect()
    private val rectF = RectF()

    private val valueAnimation = ValueAnimator.ofFloat(0f,1f)

    private var shader:LinearGradient?=null
    private var earthProgress = 0f
    init {
        paintXfermode.style = Paint.Style.FILL
        paintXfermode.isAntiAlias = true
        paintXfermode.color = Color.WHITE

        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.color = Color.WHITE

        paintBg.isAntiAlias = true

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnim()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        valueAnimation.cancel()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        shader = null
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        rectF.set(0f,0f,width.toFloat(),height.toFloat())
        // The disc is 70% of the width and is centred both ways; e.g. a 100x100 view gives circleD
        // 70 and x = y = 15.
        val circleD = width*0.7f
        val y = (height-circleD)/2.0f
        val x = (width-circleD)/2.0f
        val h = height-y*2.0f
        // Scales the map to the disc height and keeps its aspect ratio: bw =
        // h*bitmapWidth/bitmapHeight, so a 200x100 bitmap at h 70 gives bw 140.
        val w = h*bitmapEarth.width
        val bw = w/bitmapEarth.height.toFloat()
        // Moves the map left by up to one copy width; at progress 1 the second copy sits where the
        // first began, so the restart at 0 shows no jump.
        val mxWith = x - earthProgress * bw

        // The gradient is built from the size at the first draw after a size change and kept until the next one.
        if(shader == null){
            shader = LinearGradient(x,height-y,width-x,y,Color.parseColor("#195FFF"),Color.parseColor("#3CFFE4"),Shader.TileMode.CLAMP)
        }
        paintBg.shader = shader

        //画背景
        canvas.drawCircle(width/2f,height/2f,circleD/2f,paintBg)
        //画内容前置
        val saveCount = canvas.saveLayer(rectF,null, Canvas.ALL_SAVE_FLAG)
        // The offscreen layer makes SRC_IN blend against this white disc alone, not the gradient
        // already on the canvas; the disc is drawn with no xfermode to act as the mask.
        paintXfermode.xfermode = null
        canvas.drawCircle(width/2f,height/2f,circleD/2f,paintXfermode)

        paintXfermode.xfermode = xfermode
        //画地球
        rect.set(0,0,bitmapEarth.width,bitmapEarth.height)
        // rectF held the layer bounds above and is reused here as the target of each map copy.
        rectF.set(mxWith,y,mxWith+bw,height-y)
        canvas.drawBitmap(bitmapEarth,rect,rectF,paintXfermode)
        rectF.set(mxWith+bw,y,mxWith+bw*2.0f,height-y)
        canvas.drawBitmap(bitmapEarth,rect,rectF,paintXfermode)

        // Restoring merges the clipped map onto the gradient disc.
        canvas.restoreToCount(saveCount)

        //描边
        paint.strokeWidth = if(isInEditMode){
            // The layout preview uses a stroke sized from the height instead of Tools.dpToPx.
            height*0.005f
        }else{
            Tools.dpToPx(1f)
        }
        canvas.drawCircle(width/2f,height/2f,circleD/2f,paint)

    }

    fun startAnim(){
        // Cancelling and removing listeners first stops repeated calls from stacking update
        // listeners on the one animator.
        valueAnimation.cancel()
        valueAnimation.removeAllUpdateListeners()
        valueAnimation.duration = 15000
        valueAnimation.interpolator = LinearInterpolator()
        valueAnimation.addUpdateListener {
            earthProgress = it.animatedValue as Float
            ViewCompat.postInvalidateOnAnimation(this)
        }
        valueAnimation.repeatCount = ValueAnimator.INFINITE
        valueAnimation.start()
    }
}
