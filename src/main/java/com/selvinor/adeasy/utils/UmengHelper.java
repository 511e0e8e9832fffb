/*
 * Static front end to Umeng analytics. Each public static method forwards to the matching
 * Companion method, which calls UMConfigure or MobclickAgent and in most cases writes a log line.
 * The one exception in routing is the event overload that takes a parameter map: it sends the
 * event to ABTest instead of Umeng when abTestSwitch is set. That flag is computed once while the
 * class loads.
 */
package com.selvinor.adeasy.utils;

import android.content.Context;

import com.selvinor.ab.test.ABTest;
import com.selvinor.adeasy.base.utils.ADEasyLog;
import com.selvinor.adeasy.base.utils.ADEasyTools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public final class UmengHelper {

    public static final String TAG = "umeng";

    public static final Companion Companion = new Companion();

    /**
     * Logger created with the id 301; it is used by init, both onEvent overloads and both
     * reportError overloads.
     */
    public static final ADEasyLog log = ADEasyLog.Companion.create(301);

    public static boolean abTestSwitch;

    static {
        // Set from ADEasyTools.containsClass using the ABTest class name; the field is public and
        // not final, so other code can still overwrite it.
        abTestSwitch = ADEasyTools.INSTANCE.containsClass("com.selvinor.ab.test.ABTest");
    }

    public static final void init(Context context, String umengId, String channel, int deviceType, String pushSecret) {
        Companion.init(context, umengId, channel, deviceType, pushSecret);
    }

    public static final void onEvent(Context context, String eventId) {
        Companion.onEvent(context, eventId);
    }

    public static final void onEvent(Context context, String eventId, Map<String, String> map) {
        Companion.onEvent(context, eventId, map);
    }

    public static final void onKillProcess(Context context) {
        Companion.onKillProcess(context);
    }

    public static final void onPause(Context context) {
        Companion.onPause(context);
    }

    public static final void onResume(Context context) {
        Companion.onResume(context);
    }

    public static final void reportError(Context context, String error) {
        Companion.reportError(context, error);
    }

    public static final void reportError(Context context, Throwable e) {
        Companion.reportError(context, e);
    }

    public static final class Companion {
        public Companion() {
        }

        public final void init(Context context, String umengId, String channel, int deviceType, String pushSecret) {
            UMConfigure.init(context, umengId, channel, deviceType, pushSecret);
            log.logInfo("[umeng]:init:" + umengId);
        }

        public final void onEvent(Context context, String eventId) {
            MobclickAgent.onEvent(context, eventId);
            log.logInfo("[umeng]:onEvent:" + eventId);
        }

        /**
         * When abTestSwitch is true, the event goes only to ABTest and not to MobclickAgent, while
         * the two-argument onEvent always uses MobclickAgent.
         */
        public final void onEvent(Context context, String eventId, Map<String, String> map) {
            if (abTestSwitch) {
                ABTest.Companion.getInstance().event(eventId, map);
            } else {
                MobclickAgent.onEvent(context, eventId, map);
            }
            log.logInfo("[umeng]:onEvent:" + eventId + "\n" + map);
        }

        /**
         * Unlike init, onEvent and reportError, this lifecycle call, onResume and onKillProcess
         * write no log line.
         */
        public final void onPause(Context context) {
            MobclickAgent.onPause(context);
        }

        public final void onResume(Context context) {
            MobclickAgent.onResume(context);
        }

        /**
         * Only a fixed tag is logged, not the error text.
         */
        public final void reportError(Context context, String error) {
            MobclickAgent.reportError(context, error);
            log.logInfo("[umeng]:reportError");
        }

        public final void reportError(Context context, Throwable e) {
            MobclickAgent.reportError(context, e);
            log.logInfo("[umeng]:reportError");
        }

        public final void onKillProcess(Context context) {
            MobclickAgent.onKillProcess(context);
        }

    }

}
