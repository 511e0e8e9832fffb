/*
 * Turns a duration in milliseconds into short text and picks units by size: minutes and seconds
 * under an hour, a clock up to 24 hours, then days and hours, then 30-day months and days.
 */
package app.util

import java.util.Locale

fun formatDuration(timeMilli: Long): String {
    // Zero and negative durations show a placeholder instead of digits.
    if(timeMilli<=0){
        return "- -"
    }
    // Integer division drops the sub-second part, so 59,999 ms shows 00:59.
    val timeSecond = timeMilli / 1000
    val second = (timeSecond % 60).toInt()
    val mins = timeSecond / 60

    val hour = (mins / 60).toInt()
    val min = (mins % 60).toInt()

    val timeTextShow: String
    // Exactly 24 hours still takes the clock branch, so 86,400,000 ms gives 24:00:00, while 25
    // hours gives 01天01小时.
    if (hour > 24) {
        val day = (hour / 24)
        val realHour = (hour % 24)
        // Exactly 30 days stays in days, while 31 days gives 1个月01天.
        if (day > 30) {
            //  月以上的
            val month = day / 30
            val dayStart = day % 30
            timeTextShow = String.format(Locale.getDefault(), "%d个月%02d天", month, dayStart)
        } else {
            //  月以下的
            timeTextShow = String.format(Locale.getDefault(), "%02d天%02d小时", day, realHour)
        }
    } else {
        if (hour == 0) {
            //  1小时以内的
            timeTextShow = String.format(Locale.getDefault(), "%02d:%02d", min, second)
        } else {
            //  日之内的
            timeTextShow = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, second)
        }
    }
    return timeTextShow
}

/** The same, for callers that name it TimeUtil.formatDuration (SudokuConfigInfo, IndexGameAdapter). */
object TimeUtil {
    @JvmStatic
    fun formatDuration(timeMilli: Long): String = app.util.formatDuration(timeMilli)
}
