package com.cyvanix.framework.utils

import android.view.animation.Animation

/** Runs block when the animation ends (replacing its listener). */
fun Animation.onEnd(block: () -> Unit) {
    setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationRepeat(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) = block()
    })
}
