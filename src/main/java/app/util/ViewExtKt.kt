/*
 * Kotlin extensions that run a block when an animation ends, remove a view animator's listener,
 * and tint an ImageView's current drawable.
 */
package app.util

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.ViewPropertyAnimator
import android.widget.ImageView
import androidx.core.graphics.drawable.DrawableCompat
import com.cyvanix.framework.listener.TJAnimatorListener

fun ViewPropertyAnimator.clearListener(): ViewPropertyAnimator {
    setListener(null)
    return this
}

/**
 * 在结束的时候做什么
 */
fun ValueAnimator.animatorOnEnd(function:()-> Unit):ValueAnimator{
    // addListener adds to any existing listeners, so calling this twice runs both blocks.
    addListener(object : TJAnimatorListener(){
        override fun onAnimationEnd(animation: Animator) {
            function()
        }
    })
    return this
}

/**
 * View动画在结束的时候做什么
 */
fun ViewPropertyAnimator.viewAnimatorOnEnd(function:()-> Unit):ViewPropertyAnimator{
    // setListener replaces any earlier listener. The animator keeps it for later animations of the
    // same view, so clearListener is needed to stop the block from running again.
    setListener(object : TJAnimatorListener(){
        override fun onAnimationEnd(animation: Animator) {
            function()
        }
    })
    return this
}





fun ImageView.tintImage(color: Int) {
    // Throws if the view has no drawable set.
    val drawable = this.drawable!!
    val wrappedDrawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(wrappedDrawable, color)
    this.setImageDrawable(wrappedDrawable)
}
