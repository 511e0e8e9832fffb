/*
 * Holds settings for this ad kind: a switch that starts on, an intTime of 60000, an offset of -1,
 * a maxFill of 2 and an autoShow flag. Each has a getter and setter that only read or write the
 * field.
 */
package com.selvinor.adeasy.base.info.ctrl;

public final class InsCtrl {
    public boolean switch_ = true;
    public int intTime = 60000;
    public int offset = -1;
    public int maxFill = 2;
    /**
     * There is no initializer here, so autoShow starts as false even though the switch starts as
     * true.
     */
    public boolean autoShow;

    public final int getIntTime() {
        return intTime;
    }

    public final void setIntTime(int intTime) {
        this.intTime = intTime;
    }

    public final boolean getSwitch() {
        return switch_;
    }

    public final void setSwitch(boolean switch_) {
        this.switch_ = switch_;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final int getMaxFill() {
        return maxFill;
    }

    public final void setMaxFill(int maxFill) {
        this.maxFill = maxFill;
    }

    public final boolean getAutoShow() {
        return autoShow;
    }

    public final void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }
}
