package com.cyvanix.framework.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cyvanix.framework.R;
import com.cyvanix.framework.base.BaseApplication;

import java.io.IOException;
import java.io.InputStream;

/**
 * Small helpers on the application context: click debounce, toasts, resources, units.
 */
public class Tools {
    /** Clicks closer together than this (ms) are refused by cantOnclik(). */
    public static final int CLICK_INTERVAL = 500;
    private static long lastClickTime;

    public static boolean cantOnclik() {
        return cantOnclik(CLICK_INTERVAL);
    }

    /** True when the previous accepted click was less than interval ms ago; otherwise this click is accepted. */
    public static boolean cantOnclik(int interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /** duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). Safe to call off the main thread. */
    public static void showToast(String msg, int duration) {
        Runnable show = () -> Toast.makeText(BaseApplication.getContext(), msg, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static String getResString(int resId) {
        return BaseApplication.getContext().getString(resId);
    }

    public static int getResColor(int resId) {
        return ContextCompat.getColor(BaseApplication.getContext(), resId);
    }

    public static int dpToPx(int dp) {
        return Math.round(dpToPx((float) dp));
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, BaseApplication.getContext().getResources().getDisplayMetrics());
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, BaseApplication.getContext().getResources().getDisplayMetrics());
    }

    /** Lays a ripple over the view as its click feedback: the framework's fw_ripple, or an unbounded one when isBorderless. */
    public static void setOnclickBackground(View view, boolean isBorderless) {
        int resId = R.drawable.fw_ripple;
        if (isBorderless) {
            TypedValue value = new TypedValue();
            view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true);
            resId = value.resourceId;
        }
        view.setForeground(ContextCompat.getDrawable(view.getContext(), resId));
    }

    /** A tablet-sized screen (large or bigger). */
    public static boolean isPad() {
        int size = BaseApplication.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Opens the mail app with a message to email. */
    public static void feedback(Context context, String email, String subject, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.exception(e);
        }
    }

    public static void printLog(String msg) {
        LogUtil.i(msg);
    }

    /** The asset file, or null when it is missing. */
    public static InputStream getAssetsInputSteam(String name) {
        try {
            return BaseApplication.getContext().getAssets().open(name);
        } catch (IOException e) {
            LogUtil.exception(e);
            return null;
        }
    }
}
