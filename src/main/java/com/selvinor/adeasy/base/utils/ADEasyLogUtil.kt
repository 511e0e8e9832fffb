package com.selvinor.adeasy.base.utils

import android.util.Log

/**
 * ADEasy's log output. Info and warnings are written only in debug mode; errors always.
 */
object ADEasyLogUtil {
    private var debug = false
    private var versionName = ""

    private val tag get() = "ADEasy-$versionName"

    @JvmStatic
    fun setDebug(isDebug: Boolean) {
        debug = isDebug
    }

    @JvmStatic
    fun isDebug() = debug

    @JvmStatic
    fun setVERSION_NAME(name: String) {
        versionName = name
    }

    @JvmStatic
    fun i(msg: String) {
        if (debug) Log.i(tag, msg)
    }

    @JvmStatic
    fun w(msg: String) {
        if (debug) Log.w(tag, msg)
    }

    @JvmStatic
    fun e(msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun exception(e: Throwable) {
        Log.e(tag, e.toString(), e)
    }
}
