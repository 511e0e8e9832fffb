/*
 * Gates logging behind one static switch, off by default, and forwards each message to LogBackend
 * with the tag given a shared prefix. Nothing is written until setEnabled(true) is called.
 */
package ad.overlay;

import logging.LogBackend;

public final class AdLog {
    /**
     * Public, so callers can also flip it directly without going through setEnabled.
     */
    public static boolean enabled = false;
    public static final String TAG_PREFIX = "adsdk-open-";

    public static void setEnabled(boolean enabled) { AdLog.enabled = enabled; }

    public static void verbose(String tag, String message) {
        if (!enabled) return;
        LogBackend.verbose(TAG_PREFIX + tag, message);
    }

    public static void debug(String tag, String message) {
        if (!enabled) return;
        LogBackend.debug(TAG_PREFIX + tag, message);
    }

    public static void info(String tag, String message) {
        if (!enabled) return;
        LogBackend.info(TAG_PREFIX + tag, message);
    }

    public static void warn(String tag, String message) {
        if (!enabled) return;
        LogBackend.warn(TAG_PREFIX + tag, message);
    }

    public static void error(String tag, String message) {
        if (!enabled) return;
        LogBackend.error(TAG_PREFIX + tag, message);
    }
}
