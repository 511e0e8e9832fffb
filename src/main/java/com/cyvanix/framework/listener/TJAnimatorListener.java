package com.cyvanix.framework.listener;

import android.animation.Animator;

/**
 * Animator listener with empty bodies, so a caller overrides only the events it needs.
 */
public class TJAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
