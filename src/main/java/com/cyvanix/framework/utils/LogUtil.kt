package com.cyvanix.framework.utils

import android.util.Log
import com.cyvanix.framework.base.BaseApplication
import java.io.File

/**
 * The app's log: Logcat under one tag, and, when BaseApplication.isAutoCreateLogOnLocal is set, a
 * copy in files/log.txt of the app's storage.
 */
object LogUtil {
    private const val TAG = "TJLog"

    @JvmStatic
    fun i(msg: String?) = log(Log.INFO, msg.toString())

    @JvmStatic
    fun e(msg: String?) = log(Log.ERROR, msg.toString())

    @JvmStatic
    fun exception(e: Throwable?) = log(Log.ERROR, Log.getStackTraceString(e))

    private fun log(priority: Int, msg: String) {
        Log.println(priority, TAG, msg)
        if (BaseApplication.isAutoCreateLogOnLocal) {
            runCatching { File(BaseApplication.context.filesDir, "log.txt").appendText(msg + "\n") }
        }
    }
}
