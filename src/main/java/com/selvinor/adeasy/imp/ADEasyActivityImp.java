/*
 * Lists the callbacks a host activity implements. It must report whether it is finishing and
 * return a ViewGroup from onCreateBanner. The click, close, error, load and show events each have
 * a default method that forwards to DefaultImpls, so implementers override only the events they
 * need.
 */
package com.selvinor.adeasy.imp;

import android.view.ViewGroup;

import com.selvinor.adeasy.base.info.ADInfo;

public interface ADEasyActivityImp {

    boolean isActivityFinish();

    ViewGroup onCreateBanner();

    default void onAdClick(ADInfo aDInfo) { DefaultImpls.onAdClick(this, aDInfo); }

    default void onAdClose(ADInfo aDInfo, boolean isux) { DefaultImpls.onAdClose(this, aDInfo, isux); }

    default void onAdError(ADInfo aDInfo, String msg) { DefaultImpls.onAdError(this, aDInfo, msg); }

    default void onAdLoad(ADInfo aDInfo, boolean isSuccess) { DefaultImpls.onAdLoad(this, aDInfo, isSuccess); }

    default void onAdShow(ADInfo aDInfo) { DefaultImpls.onAdShow(this, aDInfo); }

    /**
     * These static methods take the interface instance as their first argument. Each one is empty,
     * so any callback that is not overridden does nothing.
     */
    final class DefaultImpls {
        public static void onAdClick(ADEasyActivityImp imp, ADInfo adInfo) {
        }

        public static void onAdClose(ADEasyActivityImp imp, ADInfo adInfo, boolean isux) {
        }

        public static void onAdError(ADEasyActivityImp imp, ADInfo adInfo, String msg) {
        }

        public static void onAdLoad(ADEasyActivityImp imp, ADInfo adInfo, boolean isSuccess) {
        }

        public static void onAdShow(ADEasyActivityImp imp, ADInfo adInfo) {
        }
    }
}
