package com.selvinor.adeasy.imp;

import android.view.ViewGroup;

import com.selvinor.adeasy.base.info.ADInfo;

public interface ADEasyActivityImp {

    boolean isActivityFinish();

    ViewGroup onCreateBanner();

    void onAdClick(ADInfo aDInfo);

    void onAdClose(ADInfo aDInfo, boolean isux);

    void onAdError(ADInfo aDInfo, String msg);

    void onAdLoad(ADInfo aDInfo, boolean isSuccess);

    void onAdShow(ADInfo aDInfo);

    /**
     * Empty bodies for the five ad callbacks, each taking the implementer as its first argument.
     * isActivityFinish and onCreateBanner get none, so every implementer must supply them.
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
