/*
 * Defines the contract for an object that loads, shows and checks ads by name and follows the
 * Activity lifecycle. Implementers must supply the abstract methods. The lifecycle hooks and
 * showSplash have default bodies that forward to static DefaultImpls methods with this as the
 * receiver. Those static methods only reject null arguments, and the default showSplash also
 * returns false. An override can call the DefaultImpls method directly to keep the same null
 * checks.
 */
package com.selvinor.adeasy.base.imp;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.selvinor.adeasy.base.info.config.base.AdParameter;
import com.selvinor.adeasy.base.listener.ADHandlerListener;

import kotlin.jvm.internal.Intrinsics;

public interface BaseHandlerImp {

    /**
     * adName is varargs, so a call with no names passes an empty array.
     */
    void loadAd(Activity activity, String... adName);

    void onInitActivity(Activity activity);

    void onCreate(Activity activity, ADHandlerListener listener);

    void onCreateBanner(Activity activity, ViewGroup viewGroup, AdParameter parameter);

    boolean showBanner(Activity activity);

    boolean showAd(Activity activity, String adName);

    boolean hasAd(String adName);

    void hideBanner(Activity activity);

    /**
     * Each default body passes this along, but no DefaultImpls method reads it.
     */
    default void onStart(Activity activity) { DefaultImpls.onStart(this, activity); }

    default boolean showSplash(Activity activity, ViewGroup viewGroup) { return DefaultImpls.showSplash(this, activity, viewGroup); }

    default void onResume(Activity activity) { DefaultImpls.onResume(this, activity); }

    default void onPause(Activity activity) { DefaultImpls.onPause(this, activity); }

    default void onStop(Activity activity) { DefaultImpls.onStop(this, activity); }

    void onDestroy(Activity activity);

    default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { DefaultImpls.onActivityResult(this, activity, requestCode, resultCode, data); }

    default void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) { DefaultImpls.onRequestPermissionsResult(this, activity, requestCode, permissions, grantResults); }

    public static final class DefaultImpls {

        /**
         * Returns false after checking that activity and parent are not null.
         */
        public static boolean showSplash(BaseHandlerImp receiver, Activity activity, ViewGroup parent) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(parent, "parent");
            return false;
        }

        public static void onResume(BaseHandlerImp receiver, Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
        }

        public static void onStart(BaseHandlerImp receiver, Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
        }

        public static void onStop(BaseHandlerImp receiver, Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
        }

        public static void onPause(BaseHandlerImp receiver, Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
        }

        /**
         * data is not checked, so it may be null. requestCode and resultCode are ignored.
         */
        public static void onActivityResult(BaseHandlerImp receiver, Activity activity, int requestCode, int resultCode, Intent data) {
            Intrinsics.checkNotNullParameter(activity, "activity");
        }

        /**
         * All three reference arguments must be non-null. The request code and the results are not
         * read.
         */
        public static void onRequestPermissionsResult(BaseHandlerImp receiver, Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(permissions, "permissions");
            Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        }
    }
}
