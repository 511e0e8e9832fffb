/*
 * Exposes the ad control settings held in an AdConfig through five chainable wrappers: splash,
 * base, banner, video and Ins. Each getter builds a fresh wrapper around the control object that
 * adCtrlConfig returns at that moment. Every setter writes straight into that object and returns
 * the wrapper, so calls chain, as in getInsCtrlManager().setSwitch(true).setMaxFill(3). The
 * wrappers keep no state beyond that reference. @Keep marks the class and its members so code
 * shrinking keeps their names.
 */
package com.selvinor.adeasy.manager;

import androidx.annotation.Keep;

import com.selvinor.adeasy.base.info.config.base.AdConfig;
import com.selvinor.adeasy.base.info.ctrl.BannerCtrl;
import com.selvinor.adeasy.base.info.ctrl.BaseCtrl;
import com.selvinor.adeasy.base.info.ctrl.InsCtrl;
import com.selvinor.adeasy.base.info.ctrl.SplashCtrl;
import com.selvinor.adeasy.base.info.ctrl.VideoCtrl;

@Keep
public final class ConfigManager {

    /**
     * Source of every control object; the getters read it on each call, so a wrapper targets
     * whatever control object the config returns when the wrapper is created.
     */
    public final AdConfig adCtrlConfig;

    public ConfigManager(AdConfig adCtrlConfig) {
        this.adCtrlConfig = adCtrlConfig;
    }

    @Keep
    public final SplashCtrlManager getSplashCtrlManager() {
        return new SplashCtrlManager(adCtrlConfig.getSplashCtrl());
    }

    @Keep
    public final BaseCtrlManager getBaseCtrlManager() {
        return new BaseCtrlManager(adCtrlConfig.getBaseCtrl());
    }

    @Keep
    public final BannerCtrlManager getBannerCtrlManager() {
        return new BannerCtrlManager(adCtrlConfig.getBannerCtrl());
    }

    @Keep
    public final VideoCtrlManager getVideoCtrlManager() {
        return new VideoCtrlManager(adCtrlConfig.getVideoCtrl());
    }

    @Keep
    public final InsCtrlManager getInsCtrlManager() {
        return new InsCtrlManager(adCtrlConfig.getInsCtrl());
    }

    /**
     * Inner non-static class, so each instance keeps a reference to its ConfigManager as well as
     * to ctrl.
     */
    @Keep
    public final class SplashCtrlManager {
        public final SplashCtrl ctrl;

        public SplashCtrlManager(SplashCtrl ctrl) {
            this.ctrl = ctrl;
        }

        public final SplashCtrlManager setSwitch(boolean isSwitch) {
            ctrl.setSwitch(isSwitch);
            return this;
        }

        /**
         * Passes the value through unchanged; no unit conversion or range check happens here.
         */
        public final SplashCtrlManager setMaxWaitTime(long timeS) {
            ctrl.setMaxWaitTime(timeS);
            return this;
        }
    }

    @Keep
    public final class BaseCtrlManager {
        public final BaseCtrl ctrl;

        public BaseCtrlManager(BaseCtrl ctrl) {
            this.ctrl = ctrl;
        }

        public final BaseCtrlManager setMaxErrorNum(int num) {
            ctrl.setMaxErrorNum(num);
            return this;
        }

        /**
         * The wrapper name differs from the control's setter, setMergeInterstitial, but both take
         * the same flag.
         */
        public final BaseCtrlManager setIsMergeInterstitial(boolean isMerge) {
            ctrl.setMergeInterstitial(isMerge);
            return this;
        }
    }

    @Keep
    public final class BannerCtrlManager {
        public final BannerCtrl ctrl;

        public BannerCtrlManager(BannerCtrl ctrl) {
            this.ctrl = ctrl;
        }

        public final BannerCtrlManager setSwitch(boolean isSwitch) {
            ctrl.setSwitch(isSwitch);
            return this;
        }

        public final BannerCtrlManager setMaxFill(int maxFill) {
            ctrl.setMaxFill(maxFill);
            return this;
        }
    }

    @Keep
    public final class VideoCtrlManager {
        public final VideoCtrl ctrl;

        public VideoCtrlManager(VideoCtrl ctrl) {
            this.ctrl = ctrl;
        }

        public final VideoCtrlManager setSwitch(boolean isSwitch) {
            ctrl.setSwitch(isSwitch);
            return this;
        }

        public final VideoCtrlManager setMaxFill(int maxFill) {
            ctrl.setMaxFill(maxFill);
            return this;
        }
    }

    @Keep
    public final class InsCtrlManager {
        public final InsCtrl ctrl;

        public InsCtrlManager(InsCtrl ctrl) {
            this.ctrl = ctrl;
        }

        public final InsCtrlManager setSwitch(boolean isSwitch) {
            ctrl.setSwitch(isSwitch);
            return this;
        }

        public final InsCtrlManager setMaxFill(int maxFill) {
            ctrl.setMaxFill(maxFill);
            return this;
        }

        /**
         * Forwards to setIntTime on the control, passing the value as given with no check for zero
         * or negative input.
         */
        public final InsCtrlManager setIntervalTime(int time) {
            ctrl.setIntTime(time);
            return this;
        }

        public final InsCtrlManager setAutoShow(boolean auto) {
            ctrl.setAutoShow(auto);
            return this;
        }

        public final InsCtrlManager setOffset(int offset) {
            ctrl.setOffset(offset);
            return this;
        }
    }

}
