package com.cyvanix.framework.base

import android.app.Application
import android.content.Context

/**
 * Holds the application context for code that has no Context of its own. The Application calls
 * [init] first thing in onCreate.
 */
class BaseApplication {
    companion object {
        @JvmStatic
        lateinit var context: Context
            private set

        /** When true, [com.cyvanix.framework.utils.LogUtil] also appends what it logs to a file. */
        @JvmStatic
        var isAutoCreateLogOnLocal = false
            private set

        @JvmStatic
        fun init(application: Application) {
            context = application.applicationContext
        }

        @JvmStatic
        fun setIsAutoCreateLogOnLocal(isAuto: Boolean) {
            isAutoCreateLogOnLocal = isAuto
        }
    }
}
