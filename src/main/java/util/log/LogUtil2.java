/*
 * Wraps android.util.Log so that every tag gets the "_V_" prefix; each method returns Log's
 * result.
 */
package util.log;

import android.util.Log;

public final class LogUtil2 {

    public static int info(String tag, String str) {
        return Log.i(buildTag(tag), str);
    }


    public static int error(String tag, String str) {
        return Log.e(buildTag(tag), str);
    }


    public static int errorWithThrowable(String tag, String str, Throwable throwable) {
        return Log.e(buildTag(tag), str, throwable);
    }


    /**
     * For example, the tag "net" becomes "_V_net".
     */
    public static String buildTag(String tag) {
        return "_V_" + tag;
    }

}
