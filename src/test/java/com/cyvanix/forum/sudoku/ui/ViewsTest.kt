package com.cyvanix.forum.sudoku.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.msg.response.DateChallengeMonthStateResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.CalendarInfo
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.base.BaseApplication
import com.cyvanix.framework.utils.Tools
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
        show(calendar, 700) // 100 px a day, as many rows as this month has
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
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(600, calendar.height) // grown to the six rows of a month on the way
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

        // the 31st finished: the run that ends the month gets its bar too
        calendar.applyMonthState(listOf(DateChallengeMonthStateResponse("ok").Info().apply { day = 31; isComplete = true }))
        val canvas = Canvas(Bitmap.createBitmap(700, 600, Bitmap.Config.ARGB_8888))
        calendar.draw(canvas)
        assertEquals(1, shadowOf(canvas).roundRectPaintHistoryCount)
    }

    @Test
    fun lastYearsDecemberIsPastInJanuary() {
        val january = CalendarInfo.getInfo(2025, 1).apply { nowYear = 2025; nowMonth = 1; nowDay = 15 }
        assertTrue(january.previousMonth().copyDays().none { it.future })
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

    private val solution = arrayOf(
        intArrayOf(5, 3, 4, 6, 7, 8, 9, 1, 2), intArrayOf(6, 7, 2, 1, 9, 5, 3, 4, 8), intArrayOf(1, 9, 8, 3, 4, 2, 5, 6, 7),
        intArrayOf(8, 5, 9, 7, 6, 1, 4, 2, 3), intArrayOf(4, 2, 6, 8, 5, 3, 7, 9, 1), intArrayOf(7, 1, 3, 9, 2, 4, 8, 5, 6),
        intArrayOf(9, 6, 1, 5, 3, 7, 2, 8, 4), intArrayOf(2, 8, 7, 4, 1, 9, 6, 3, 5), intArrayOf(3, 4, 5, 2, 8, 6, 1, 7, 9))

    /** A begun game with the top-left (5) and centre (5) cells left open, on a 900 px board: 100 px a cell. */
    private fun board(listener: SudokuView.OnSudokuListener): Pair<SudokuView, SudokuConfigInfo> {
        val puzzle = Array(9) { solution[it].clone() }
        puzzle[0][0] = 0
        puzzle[4][4] = 0
        val config = SudokuConfigInfo(puzzle, 0)
        val view = SudokuView(activity)
        view.onSudokuListener = listener
        view.setData(config, "")
        view.markBegun() // as GameCreateActivity does; GamePkActivity's begin also stamps the time
        show(view, 900, 900)
        view.draw(Canvas(Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888)))
        return view to config
    }

    @Test
    fun aCellTakesTheChosenNumberIsMarkedWhenItConflictsAndUndoStepsBack() {
        val (view, config) = board(object : SudokuView.OnSudokuListener {
            override fun onStart() {}
            override fun onComplete() {}
        })
        val cell = config.getItem(0, 0)!!
        tap(view, 50f, 50f)
        assertEquals(0 to 0, config.chooseRow to config.chooseCol)
        view.applyChooseNum(3) // a 3 already stands in the top row
        assertEquals(3, cell.num)
        assertTrue(cell.isError)
        view.applyChooseNum(3) // the same key again clears the cell
        assertEquals(0, cell.num)
        view.applyChooseNum(5)
        assertFalse(cell.isError)
        view.undo()
        assertEquals(0, cell.num)
        view.undo()
        assertEquals(3, cell.num)
        assertTrue(cell.isError)
        view.undo()
        assertEquals(0, cell.num)
        tap(view, 450f, 50f) // a given cell keeps its number
        view.applyChooseNum(1)
        assertEquals(7, config.getNum(0, 4))
    }

    @Test
    fun undoingAConflictingEntryClearsTheMarkItLeftOnAnother() {
        val puzzle = Array(9) { solution[it].clone() }
        puzzle[0][0] = 0
        puzzle[0][1] = 0
        val config = SudokuConfigInfo(puzzle, 0)
        val view = SudokuView(activity)
        view.setData(config, "")
        view.markBegun()
        show(view, 900, 900)
        view.draw(Canvas(Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888)))
        tap(view, 50f, 50f)
        view.applyChooseNum(5)  // right
        tap(view, 150f, 50f)
        view.applyChooseNum(5)  // a second 5 in the row
        assertTrue(config.getItem(0, 0)!!.isError)
        view.undo()
        assertFalse(config.getItem(0, 0)!!.isError)
    }

    @Test
    fun notesStayBesideTheNumberAndAFullCorrectBoardIsReportedComplete() {
        var completions = 0
        val (view, config) = board(object : SudokuView.OnSudokuListener {
            override fun onStart() {}
            override fun onComplete() {
                completions++
            }
        })
        val centre = config.getItem(4, 4)!!
        tap(view, 450f, 450f)
        view.setSignMod(true) // the keyboard's notes key
        view.applyChooseNum(2)
        view.applyChooseNum(5)
        view.applyChooseNum(2)
        assertEquals(0, centre.num)
        assertEquals(listOf(0, 0, 0, 0, 5, 0, 0, 0, 0), centre.signUser.toList())
        view.setSignMod(false)
        view.applyChooseNum(5)
        tap(view, 50f, 50f)
        assertEquals(0, completions)
        view.applyChooseNum(5)
        assertEquals(1, completions)
        assertTrue(config.isComplete)
    }

    @Test
    fun theNumberPadReportsEachKeyToItsListener() {
        val pad = NumKeyboardView(activity)
        pad.setTheme(AppThemeEnum.ThemeDef) // as the game screens do
        show(pad, 600)
        val heard = mutableListOf<String>()
        pad.onItemClickListener = object : NumKeyboardView.OnItemClickListener {
            override fun onNumberSelected(num: Int) {
                heard += "$num"
            }

            override fun onResetClick() {
                heard += "undo"
            }

            override fun onSignChanged(isPencilMode: Boolean) {
                heard += "notes $isPencilMode"
            }
        }
        val notesBefore = AppConfigUtil.GAME_CONFIG_IS_SIGN.get<Boolean>()
        for (id in listOf(R.id.tvNum7, R.id.tvNumDel, R.id.tvNumReset)) pad.findViewById<View>(id).performClick()
        passClickGuard()
        pad.findViewById<View>(R.id.tvNumSign).performClick()
        assertEquals(listOf("7", "0", "undo", "notes ${!notesBefore}"), heard)
        assertEquals(!notesBefore, AppConfigUtil.GAME_CONFIG_IS_SIGN.get<Boolean>())
    }
}
