/*
 * Extension helpers that wrap Animator listeners in lambdas and return the receiver so calls can
 * chain. Only the end callback and the update callback do anything. setOnEndListener replaces the
 * ViewPropertyAnimator's single listener, while the other two add to existing listeners.
 */
package ui.page

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.ViewPropertyAnimator

fun Animator.addOnEndListener(onEnd:()->Unit):Animator{
    addListener(object : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationEnd(animation: Animator?) {
            // Android also calls onAnimationEnd after a cancel, so onEnd runs for cancelled
            // animations too.
            onEnd()
        }

        override fun onAnimationRepeat(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {

        }
    })
    return this
}

fun ViewPropertyAnimator.setOnEndListener(onEnd:()->Unit):ViewPropertyAnimator{
    setListener(object : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationEnd(animation: Animator?) {
            onEnd()
        }

        override fun onAnimationRepeat(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {

        }
    })
    return this
}

fun ValueAnimator.addUpdateAction(onUpdate:(ValueAnimator)->Unit):ValueAnimator{
    addUpdateListener {
        onUpdate(it)
    }
    return this
}
