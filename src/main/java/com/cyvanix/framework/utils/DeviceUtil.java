/*
 * Static readers of the app's package version, the Build fields, and the screen size in pixels
 * from the application context's display metrics. Nothing is cached, so each call reads the value
 * again.
 */
package com.cyvanix.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cyvanix.framework.base.BaseApplication;

/**
 * The app's version and the device's make, model and screen.
 */
public class DeviceUtil {

    /** The app's versionName ("" when unknown). */
    public static String getAppVersion() {
        Context context = BaseApplication.getContext();
        try {
            // Flags 0 asks for basic package info; a null versionName and a missing package both
            // yield "".
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** The brand, e.g. "vivo". */
    public static String getPhoneType() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /** The Android API level, e.g. "34". */
    public static String getSDKVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static int getScreenWidth() {
        // The size is in pixels, not dp.
        return BaseApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return BaseApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
