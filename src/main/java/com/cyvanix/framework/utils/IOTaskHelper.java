package com.cyvanix.framework.utils;

/**
 * The default result step of an IOTask: run its work, with no result.
 */
public class IOTaskHelper {
    public static Object onIOThreadBack(RxJavaUtil.IOTask task) {
        task.onIOThread();
        return null;
    }
}
