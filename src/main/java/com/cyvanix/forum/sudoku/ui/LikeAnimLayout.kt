/*
 * Gives press feedback by shrinking the layout to 80% around its center on touch down, then
 * springing it back with an overshoot on release or cancel.
 */
package com.cyvanix.forum.sudoku.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.RelativeLayout

class LikeAnimLayout :RelativeLayout{
    constructor(context: Context) : this(context,null)
    constructor(context: Context, attrs: AttributeSet?) : this(context,attrs,0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun scaleDown(){
        val anim  = ScaleAnimation(1f,0.8f,1f,0.8f,width*0.5f,height*0.5f)
        anim.duration = 170
        // fillAfter keeps the shrunk size until scaleUp replaces this animation, which is why
        // scaleUp starts from 0.8.
        anim.fillAfter = true
        startAnimation(anim)
    }
    fun scaleUp(){
        val anim  = ScaleAnimation(0.8f,1f,0.8f,1f,width*0.5f,height*0.5f)
        anim.duration = 270
        anim.interpolator = OvershootInterpolator()
        startAnimation(anim)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when(event.action){
            MotionEvent.ACTION_DOWN -> {
                scaleDown()
            }
            MotionEvent.ACTION_UP,MotionEvent.ACTION_CANCEL -> {
                scaleUp()
            }
        }
        // The return value comes from RelativeLayout; ACTION_UP reaches this method only if that
        // call returned true for ACTION_DOWN.
        return super.onTouchEvent(event)
    }
}
