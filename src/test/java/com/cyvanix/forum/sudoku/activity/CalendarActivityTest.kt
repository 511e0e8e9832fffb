/*
 * Checks that CalendarActivity marks a day once its challenges are finished, and that its list
 * starts a game. The one test goes through the same steps twice: first with nothing finished, then
 * after every challenge from Players is finished. Each pass launches a fresh activity, waits for
 * three list entries and counts the rounded bars the calendar draws. Only the second pass checks
 * that the bar covers today's cell and taps the first entry's play button. That tap must start
 * GameActivity with the first challenge's code.
 */
package com.cyvanix.forum.sudoku.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.Players.challenges
import com.cyvanix.forum.sudoku.activity.Players.finish
import com.cyvanix.forum.sudoku.activity.Players.launch
import com.cyvanix.forum.sudoku.activity.Players.login
import com.cyvanix.forum.sudoku.activity.ScreenTests.runUntil
import com.cyvanix.forum.sudoku.activity.game.GameActivity
import com.cyvanix.forum.sudoku.ui.CalendarView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class CalendarActivityTest {
    @Before
    fun setUp() {
        Players.start()
    }

    @After
    fun tearDown() = ScreenTests.stopServer()

    /** The bars that CalendarView draws over runs of finished days. */
    private fun bars(view: CalendarView): List<FloatArray> {
        // An exact 700-pixel width with a height spec of 0 lets the view choose its height and
        // fixes the cell size, so width / 7 below is about 100 pixels.
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), 0)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val canvas = Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888))
        view.draw(canvas)
        val drawn = shadowOf(canvas)
        // Each round rectangle on the shadow canvas counts as one bar, so the list's size is the
        // number of runs of finished days.
        return (0 until drawn.roundRectPaintHistoryCount).map {
            drawn.getDrawnRoundRect(it).let { r -> floatArrayOf(r.left, r.top, r.right, r.bottom) }
        }
    }

    @Test
    fun theCalendarMarksADayWhoseChallengeWasFinishedAndPlaysOne() {
        login("me")
        for (finished in listOf(false, true)) {
            if (finished) for (puzzle in challenges()) finish(puzzle, 0)
            val activity = launch(CalendarActivity::class.java)                   // as the home list's calendar entry does
            val calendar = activity.findViewById<CalendarView>(R.id.calendarView)
            runUntil { activity.infoList.size == 3 }                              // after the month: today's challenges
            assertEquals(3, activity.infoList.size)
            assertEquals(if (finished) 1 else 0, bars(calendar).size)
            if (!finished) continue
            val today = calendar.nowDay!!
            val cell = calendar.width / 7f
            val (left, top, right, bottom) = bars(calendar).single().toList()
            // Today's cell centre sits half a cell before its week and weekOfMonth counts. With a
            // 100-pixel cell and week 3, the centre x is 250, and the bar must span it.
            assertTrue(left < (today.week - 0.5f) * cell && (today.week - 0.5f) * cell < right)
            assertTrue(top < (today.weekOfMonth - 0.5f) * cell && (today.weekOfMonth - 0.5f) * cell < bottom)

            val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
            // Laying out the list attaches its first row as a child view, which the click below
            // needs.
            list.measure(0, 0); list.layout(0, 0, 1080, 4000)
            list.getChildAt(0).findViewById<View>(R.id.llPlay).performClick()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(GameActivity::class.java.name, started.component!!.className)
            assertEquals(challenges()[0].code, started.getStringExtra("code"))
        }
    }
}
