package com.cyvanix.forum.sudoku.ui

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.cyvanix.framework.base.BaseApplication
import com.cyvanix.framework.utils.Tools
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The app's own views, built and touched as their screens do. */
@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    private lateinit var activity: Activity

    @Before
    fun init() {
        BaseApplication.init(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** Shows the view as its screen's content, width px wide. */
    private fun show(view: View, width: Int, height: Int = ViewGroup.LayoutParams.WRAP_CONTENT) {
        activity.setContentView(view, ViewGroup.LayoutParams(width, height))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits until the framework's double-click guard (Tools.cantOnclik, static) lets the next click through. */
    private fun passClickGuard() {
        while (Tools.cantOnclik()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** A finger down and up at (x, y). */
    private fun tap(view: View, x: Float, y: Float) {
        passClickGuard()
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun calendarPlacesEachMonthFromItsFirstWeekdayAndHoldsItsDays() {
        val calendar = CalendarView(activity)
        val months = mutableListOf<Pair<Int, Int>>()
        val tapped = mutableListOf<Int>()
        calendar.calendarListener = object : CalendarView.CalendarListener {
            override fun onClick(dayCell: CalendarView.DayCell) {
                tapped += dayCell.day.day
            }

            override fun onMonthChanged(year: Int, month: Int, isBackToNow: Boolean, needRefresh: Boolean) {
                months += year to month
            }
        }
        // back with the arrow to February 2024: a leap month that begins on a Thursday (weeks begin on Sunday)
        while (calendar.calendarInfo.year * 12 + calendar.calendarInfo.month > 2024 * 12 + 2) calendar.prevMonth()
        assertEquals(2024 to 2, months.last())
        show(calendar, 700) // 100 px a day
        tap(calendar, 450f, 50f)  // Thursday of the first row
        tap(calendar, 350f, 50f)  // the Wednesday before the 1st
        tap(calendar, 450f, 450f) // Thursday of the fifth row
        tap(calendar, 550f, 450f) // the Friday after the 29th
        assertEquals(listOf(1, 29), tapped)

        calendar.nextMonth() // March 2024: begins on a Friday, its 31st is the Sunday of a sixth row
        assertEquals(2024 to 3, months.last())
        tap(calendar, 550f, 50f)
        tap(calendar, 50f, 550f)
        assertEquals(listOf(1, 29, 1, 31), tapped)
    }

    @Test
    fun switchTogglesOnEachTapAndItsClickSeesTheNewState() {
        val switch = SwitchView(activity)
        switch.checked = false // GameSettingActivity shows the stored setting, then listens for clicks
        val seen = mutableListOf<Boolean>()
        switch.setOnClickListener { seen += switch.isChecked() }
        show(switch, 120, 60)
        tap(switch, 60f, 30f)
        tap(switch, 60f, 30f)
        assertEquals(listOf(true, false), seen)
    }
}
