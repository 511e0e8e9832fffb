/*
 * Holds general settings: a maximum error count that starts at 2 and an isMergeInterstitial flag
 * that starts true. Each can be read and written directly or through its accessors.
 */
package com.selvinor.adeasy.base.info.ctrl;

public final class BaseCtrl {

    public int maxErrorNum = 2;
    public boolean isMergeInterstitial = true;

    public final int getMaxErrorNum() {
        return this.maxErrorNum;
    }

    public final void setMaxErrorNum(int maxErrorNum) {
        this.maxErrorNum = maxErrorNum;
    }

    /**
     * The getter has the same name as the field, which Java allows because fields and methods are
     * looked up separately.
     */
    public final boolean isMergeInterstitial() {
        return this.isMergeInterstitial;
    }

    public final void setMergeInterstitial(boolean isMergeInterstitial) {
        this.isMergeInterstitial = isMergeInterstitial;
    }
}
