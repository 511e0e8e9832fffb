/*
 * Holds splash settings: a switch that starts on and a maxWaitTime of 3000. The wait time is
 * stored as a long, so it accepts values beyond the int range.
 */
package com.selvinor.adeasy.base.info.ctrl;

public final class SplashCtrl {
    public boolean switch_ = true;
    public long maxWaitTime = 3000;

    public final boolean getSwitch() {
        return this.switch_;
    }

    public final void setSwitch(boolean switch_) {
        this.switch_ = switch_;
    }

    public final long getMaxWaitTime() {
        return maxWaitTime;
    }

    public final void setMaxWaitTime(long maxWaitTime) {
        this.maxWaitTime = maxWaitTime;
    }
}
