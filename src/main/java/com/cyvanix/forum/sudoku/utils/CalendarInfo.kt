/*
 * Builds the list of days for one month, starting with the current month, and flags today and the
 * days after it. A Calendar acts as the month cursor. setYearMonth, previousMonth and nextMonth
 * move the cursor and rebuild the day list, and copyDays hands out a snapshot of that list.
 * Today's year, month and day are captured once at construction and are not refreshed.
 */
package com.cyvanix.forum.sudoku.utils

import androidx.annotation.IntRange
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CalendarInfo {
    var nowYear = 0
    var nowMonth = 0
    var nowDay = 0
    private val calendar = Calendar.getInstance(Locale.ENGLISH)
    private val days = ArrayList<CalendarDay>()
    /**
     * Raised in buildDays and never lowered, so it holds the largest week-of-month seen in any
     * month this instance has built.
     */
    var maxWeekOfMonth = 1
        @IntRange(from = 1, to = 5) get
        private set

    companion object {
        fun getInfo() =  CalendarInfo()
        fun getInfo(@IntRange(from = 1) year: Int,@IntRange(from = 1, to = 12) month: Int): CalendarInfo {
            val calendarInfo = CalendarInfo()
            calendarInfo.setYearMonth(year,month)
            return calendarInfo
        }
    }

    init {
        val now = Date()
        calendar.time = now
        nowYear = yearOf(calendar)
        nowMonth = monthOf(calendar)
        nowDay = dayOfMonth(calendar)
        buildDays(calendar)
    }

    fun yearOf(calendar: Calendar): Int {
        return calendar.get(Calendar.YEAR)
    }

    fun monthOf(calendar: Calendar): Int {
        // Calendar.MONTH is 0-based; this returns 1–12.
        return calendar.get(Calendar.MONTH) + 1
    }

    fun dayOfMonth(calendar: Calendar): Int {
        return calendar.get(Calendar.DATE)
    }

    fun dayOfWeek(calendar: Calendar): Int {
        return calendar.get(Calendar.DAY_OF_WEEK)
    }

    fun weekOfMonth(calendar: Calendar): Int {
        return calendar.get(Calendar.WEEK_OF_MONTH)
    }

    val year: Int
        @IntRange(from = 1) get() {
            return yearOf(calendar)
        }
    val month: Int
        @IntRange(from = 1,to = 12) get() {
            return monthOf(calendar)
        }

    fun setYearMonth(@IntRange(from = 1) y: Int, @IntRange(from = 1, to = 12) m: Int){
        calendar[Calendar.YEAR] = y
        calendar[Calendar.MONTH] = m - 1
        // Setting day 1 keeps a later day such as 31 from spilling into the next month when the
        // target month is shorter.
        calendar[Calendar.DATE] = 1
        buildDays(calendar)
    }

    fun previousMonth(): CalendarInfo {
        // Carries into the year, e.g. January minus one is December of the prior year.
        calendar.add(Calendar.MONTH, -1)
        buildDays(calendar)
        return this
    }

    fun isCurrentMonth(): Boolean {
        return year == nowYear&&month==nowMonth
    }

    fun nextMonth(): CalendarInfo {
        calendar.add(Calendar.MONTH, 1)
        buildDays(calendar)
        return this
    }

    fun buildDays(calendar: Calendar){
        synchronized(days){
            val year = year
            val month = month
            // The parameter is used only for the month length; year and month come from the member
            // cursor.
            val dayNum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            val c = Calendar.getInstance(Locale.ENGLISH)
            c.set(year, month - 1, 1)
            c[Calendar.HOUR] = 0
            c[Calendar.MINUTE] = 0
            c[Calendar.SECOND] = 0
            days.clear()
            for (i in 0 until dayNum) {
                val calendarInfo = CalendarDay()
                calendarInfo.day = dayOfMonth(c)
                calendarInfo.date = c.time
                calendarInfo.week = dayOfWeek(c)
                // Packs a date into one number. month*50 exceeds any day, and 12*50+31=631 stays
                // below 1000, so years dominate and then months. E.g. month 12 day 31 gives
                // year*1000+631, which is under (year+1)*1000+51 for the next January 1.
                calendarInfo.future = year*1000+month*50+calendarInfo.day>nowYear*1000+nowMonth*50+nowDay
                calendarInfo.today = year==nowYear&&month==nowMonth&&calendarInfo.day==nowDay
                calendarInfo.weekOfMonth = weekOfMonth(c)
                if(maxWeekOfMonth<calendarInfo.weekOfMonth) {
                    maxWeekOfMonth = calendarInfo.weekOfMonth
                }
                days += calendarInfo
                c.add(Calendar.DATE,1)
            }
        }
    }

    /**
     * Copies the list so callers can keep it while a later rebuild clears the original; the
     * CalendarDay objects themselves are shared.
     */
    fun copyDays():List<CalendarDay>{
        val list = ArrayList<CalendarDay>()
        list.addAll(days)
        return list
    }

    inner class CalendarDay {
        @IntRange(from = 1, to = 32)
        var day = 1

        @IntRange(from = 1, to = 7)
        var week = 1

        @IntRange(from = 1, to = 5)
        var weekOfMonth = 1

        var today = false

        var future = false

        var date = Date()

        override fun toString(): String {
            return "[day=$day,week=$week,weekOfMonth=$weekOfMonth,isToday=${today},isFutture=${future}]\n"
        }
    }

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("nowYear=$nowYear,nowMonth=$nowMonth,nowDay=$nowDay\n")
        builder.append("[year=$year,month=$month]\n")
        for (day in days) {
            builder.append(day.toString())
        }
        return builder.toString()
    }
}
