/*
 * A Handler on the main looper: whichever thread constructs it, its messages and posted work run
 * on the UI thread.
 */
package com.cyvanix.framework.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main thread.
 */
public class BaseHandler extends Handler {
    public BaseHandler() {
        super(Looper.getMainLooper());
    }

    public BaseHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
