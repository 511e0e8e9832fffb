/*
 * Fetches the current time from a network time service and parses formatted time strings into
 * epoch milliseconds. Each read of currentTime issues a new request through OKHttpUtil.doGet and
 * waits for its result, returning -1 on failure. The primary reply is taken as a bare number. The
 * backup reply is JSON whose sysTime1 is parsed with the pattern yyyyMMddHHmmss.
 */
package com.cyvanix.forum.sudoku.utils

import androidx.annotation.Keep
import app.util.ServerUtil
import com.google.gson.Gson
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.OKHttpUtil
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat

object TimeInLine {
    private var TimeUrl: String? = ServerUtil.TIME_URL
    private val TimeUrlBackup = "http://quan.suning.com/getSysTime.do"

    /**
     * 获取线上时间
     * @return 时间戳，获取失败时返回 -1
     */
    @JvmStatic
    val currentTime: Long
        get() = fetchNetworkTime()

    /**
     * 时间字符串转时间戳
     * @param time time
     * @param format time格式
     * @return 时间戳
     */
    @Throws(ParseException::class)
    fun parseTime(time: String, format: String): Long {
        // The pattern replaces the instance's default one. Parsing uses the device's default time
        // zone, so the same string gives different millisecond values in different zones.
        val simpleDateFormat = DateFormat.getInstance() as SimpleDateFormat
        simpleDateFormat.applyPattern(format)
        return simpleDateFormat.parse(time).time
    }

    /**
     * 获取网络时间
     * @return 时间戳，获取失败时返回 -1
     */
    private fun fetchNetworkTime(): Long {
        val json = OKHttpUtil.doGet(TimeUrl)
        if (json != null && json.isNotEmpty()) {
            try {
                // Line breaks and tabs are stripped before parsing, so a body of "123456\r\n"
                // becomes 123456.
                return json.replace("\n", "").replace("\t", "").replace("\r", "").toLong()
            } catch (e: Exception) {
                LogUtil.exception(e)
            }
        } else {
            // The backup is tried only when the primary gave no body. A primary body that fails to
            // parse returns -1 without trying the backup.
            val str = OKHttpUtil.doGet(TimeUrlBackup)
            try {
                val info1: TimeInfo1 = Gson().fromJson(str, TimeInfo1::class.java)
                return parseTime(info1.sysTime1, "yyyyMMddHHmmss")
            } catch (e: Exception) {
                LogUtil.exception(e)
            }
        }
        return -1
    }

    fun setTimeUrl(timeUrl: String?) {
        // The object keeps one URL for all callers, so this changes every later currentTime read.
        TimeUrl = timeUrl
    }

    @Keep
    internal class TimeInfo1 {
        @Keep
        var sysTime1 = "-1"
    }

    @Keep
    internal class TimeInfo2 {
        @Keep
        var data: Data = Data()

        @Keep
        class Data {
            @Keep
            var t: String = "-1"
        }
    }
}
