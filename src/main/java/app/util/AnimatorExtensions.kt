/*
 * Adds small helpers that attach end and update callbacks to Android animators and return the same
 * animator, so they can be chained in a builder style.
 */
package app.util

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.ViewPropertyAnimator

/**
 * 给动画添加结束执行函数
 */
fun Animator.doOnEnd(block: () -> Unit): Animator {
    // addListener appends, so each call adds one more end callback to any already present.
    addListener(object : Animator.AnimatorListener {

        override fun onAnimationStart(animator: Animator) {
        }

        override fun onAnimationEnd(animator: Animator) {
            // Android also calls this after onAnimationCancel, so block runs on cancel as well as
            // on a normal finish.
            block()
        }

        override fun onAnimationCancel(animator: Animator) {

        }

        override fun onAnimationRepeat(animator: Animator) {

        }

    })
    return this
}

/**
 * 给动画添加结束执行函数
 */
fun ViewPropertyAnimator.doOnEnd(block: () -> Unit): ViewPropertyAnimator {
    // setListener replaces any listener already set on this view animator, so only the latest
    // block runs.
    setListener(object : Animator.AnimatorListener {

        override fun onAnimationStart(animator: Animator) {
        }

        override fun onAnimationEnd(animator: Animator) {
            block()
        }

        override fun onAnimationCancel(animator: Animator) {

        }

        override fun onAnimationRepeat(animator: Animator) {

        }

    })
    return this
}

/**
 * 给动画添加更新执行函数
 */
fun ValueAnimator.doOnUpdate(block: (ValueAnimator) -> Unit): ValueAnimator {
    addUpdateListener {
        block(it)
    }
    return this
}
