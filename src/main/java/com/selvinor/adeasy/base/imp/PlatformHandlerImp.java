/*
 * Defines platform-side ad operations that take an AdParameter, with the same names and parameter
 * lists as BaseAdHandler's abstract methods. Two defaults come from static DefaultImpls methods.
 * getTag returns the group of the current config. onShowSplash only rejects null arguments and
 * shows nothing.
 */
package com.selvinor.adeasy.base.imp;

import android.app.Activity;
import android.view.ViewGroup;

import com.selvinor.adeasy.base.info.config.base.AdParameter;
import com.selvinor.adeasy.base.info.config.base.PlatformConfig;

import kotlin.jvm.internal.Intrinsics;

public interface PlatformHandlerImp {

    PlatformConfig getConfig();

    default String getTag() { return DefaultImpls.getTag(this); }

    default void onShowSplash(Activity activity, ViewGroup parent, AdParameter parameter) { DefaultImpls.onShowSplash(this, activity, parent, parameter); }

    void onLoadAd(Activity activity, AdParameter parameter);

    void onShowBanner(Activity activity, ViewGroup viewGroup, AdParameter parameter);

    void onHideBanner();

    void onShowAd(Activity activity, AdParameter parameter);

    boolean onHasAd(AdParameter parameter);

    public static final class DefaultImpls {

        /**
         * Calls getConfig on every call, nothing is cached. A null config causes a
         * NullPointerException here.
         */
        public static String getTag(PlatformHandlerImp receiver) {
            return receiver.getConfig().getGroup();
        }

        public static void onShowSplash(PlatformHandlerImp receiver, Activity activity, ViewGroup parent, AdParameter parameter) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(parent, "parent");
            Intrinsics.checkNotNullParameter(parameter, "parameter");
        }
    }
}
