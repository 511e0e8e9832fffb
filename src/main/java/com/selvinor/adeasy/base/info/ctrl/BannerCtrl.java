/*
 * Holds banner settings: a switch that starts on, a maxFill of 2 and a refreshTime of 60. Each is
 * a public field with a matching getter and setter.
 */
package com.selvinor.adeasy.base.info.ctrl;

public final class BannerCtrl {
    /**
     * The trailing underscore is needed because switch is a Java keyword.
     */
    public boolean switch_ = true;
    public int maxFill = 2;
    public int refreshTime = 60;

    public final int getRefreshTime() {
        return refreshTime;
    }

    public final void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public final boolean getSwitch() {
        return switch_;
    }

    public final void setSwitch(boolean switch_) {
        this.switch_ = switch_;
    }

    public final int getMaxFill() {
        return maxFill;
    }

    public final void setMaxFill(int maxFill) {
        this.maxFill = maxFill;
    }
}
