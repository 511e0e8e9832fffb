/*
 * Exposes an AdLottieView as an AnimationControl: start and stop are forwarded to startPlay and
 * stopPlay, and getView returns the wrapped view itself. A null controller turns start and stop
 * into no-ops and makes isAnimating report false.
 */
package com.vivo.ad.view;

import android.view.View;

public class AnimationViewAdapter implements AnimationControl {

    public final AdLottieView controller;

    public AnimationViewAdapter(AdLottieView controller) {
        this.controller = controller;
    }

    @Override
    public void stop() {
        if (null != controller) {
            controller.stopPlay();
        }
    }

    @Override
    public void start() {
        if (null != controller) {
            controller.startPlay();
        }
    }

    @Override
    public boolean isAnimating() {
        return null != controller && controller.r();
    }

    @Override
    public View getView() {
        return controller;
    }
}
