/*
 * Lets callers start, stop and query an animation and reach its view.
 */
package com.vivo.ad.view;

import android.view.View;

/**
 * Animation (Lottie) control interface.
 */
public interface AnimationControl {
    void stop();

    void start();

    boolean isAnimating();

    View getView();
}
