package com.selvinor.adeasy.base.utils

import android.util.Log
import com.selvinor.adeasy.base.info.ADInfo

/**
 * A log channel of one type (0 lifecycle, 1 ad calls, 2 ad events, 4 ad manager, 100 task queue,
 * 200 platform handlers ...). It writes in debug mode only, and once types were added with
 * [addFilterType], only for those types.
 */
class ADEasyLog private constructor(private val type: Int) {

    fun logInfo(msg: String) = write(Log.INFO, msg)

    fun logInfo(tag: String, event: String) = write(Log.INFO, "[$tag][$event]")

    fun logInfo(tag: String, event: String, adInfo: ADInfo?, extra: Any?) =
        write(Log.INFO, format(tag, event, adInfo, extra))

    fun logWarning(tag: String, event: String, adInfo: ADInfo?, extra: Any?) =
        write(Log.WARN, format(tag, event, adInfo, extra))

    fun logError(msg: String) = write(Log.ERROR, msg)

    fun logError(tag: String, event: String, adInfo: ADInfo?, extra: Any?) =
        write(Log.ERROR, format(tag, event, adInfo, extra))

    private fun format(tag: String, event: String, adInfo: ADInfo?, extra: Any?): String {
        val ad = adInfo?.let { "[${it.group}:${it.type}:${it.code}]" } ?: ""
        return "[$tag][$event]$ad" + (extra?.let { ":$it" } ?: "")
    }

    private fun write(priority: Int, msg: String) {
        if (ADEasyLogUtil.isDebug() && (filterTypes.isEmpty() || type in filterTypes)) {
            Log.println(priority, "ADEasy-$type", msg)
        }
    }

    companion object {
        private val filterTypes = mutableSetOf<Int>()

        @JvmStatic
        fun create(type: Int) = ADEasyLog(type)

        @JvmStatic
        fun addFilterType(vararg types: Int) {
            filterTypes.addAll(types.toList())
        }
    }
}
