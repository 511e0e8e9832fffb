/*
 * Holds video settings: a switch that starts on and a maxFill of 2, each with a plain getter and
 * setter.
 */
package com.selvinor.adeasy.base.info.ctrl;

public final class VideoCtrl {
    public boolean switch_ = true;
    public int maxFill = 2;

    public final boolean getSwitch() {
        return this.switch_;
    }

    public final void setSwitch(boolean switch_) {
        this.switch_ = switch_;
    }

    public final int getMaxFill() {
        return this.maxFill;
    }

    public final void setMaxFill(int maxFill) {
        this.maxFill = maxFill;
    }
}
