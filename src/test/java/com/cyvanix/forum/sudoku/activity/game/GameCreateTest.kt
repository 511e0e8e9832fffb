/*
 * Checks the puzzle editor reached from SudokuChooseActivity's add button. The test enters givens
 * cell by cell, asks to share, and reads the verdict on the dialog's button. A board with two
 * solutions gets the error verdict and the editor stays open. Once one more given makes the
 * solution unique, it gets the complete verdict, finishes with RESULT_OK and shows one toast, even
 * after a second tap while the request is pending. setUp starts the server and logs in "ann"
 * through ScreenTests, and tearDown stops the server.
 */
package com.cyvanix.forum.sudoku.activity.game

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.cyvanix.forum.sudoku.activity.ScreenTests
import com.cyvanix.forum.sudoku.activity.ScreenTests.click
import com.cyvanix.forum.sudoku.activity.ScreenTests.follow
import com.cyvanix.forum.sudoku.activity.ScreenTests.runUntil
import com.cyvanix.forum.sudoku.activity.SudokuChooseActivity
import com.cyvanix.forum.sudoku.ui.SudokuView
import com.cyvanix.forum.sudoku.vivo.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class GameCreateTest {
    @Before
    fun setUp() {
        ScreenTests.startServer()
        ScreenTests.login("ann")
    }

    @After
    fun tearDown() = ScreenTests.stopServer()

    /** Taps the cell, then the number on the keypad, as a player enters a given. */
    private fun enter(activity: Activity, row: Int, col: Int, num: Int) {
        val board = activity.findViewById<SudokuView>(R.id.sudokuView)
        board.draw(Canvas(Bitmap.createBitmap(board.width, board.height, Bitmap.Config.ARGB_8888)))   // as shown: places the cells
        // The same geometry as the board uses: the cell size is the width less both margins over
        // nine, and a tap lands at the centre of the cell.
        val cell = (board.width - 2 * board.marginLeft) / 9
        val x = board.marginLeft + cell * (col + 0.5f)
        val y = board.getMarginTop() + cell * (row + 0.5f)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // DOWN and UP at the same point make a tap on one cell. Both use the current uptime so
            // the board sees them as a fresh gesture.
            board.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0))
        }
        val keys = intArrayOf(R.id.tvNum1, R.id.tvNum2, R.id.tvNum3, R.id.tvNum4, R.id.tvNum5, R.id.tvNum6, R.id.tvNum7, R.id.tvNum8, R.id.tvNum9)
        // num must be from 1 to 9; a 0 would index -1 and throw.
        activity.findViewById<View>(keys[num - 1]).performClick()
    }

    /** Shares the board and waits for the checks' verdict on the dialog's button. */
    private fun share(activity: Activity): TextView {
        click(activity.findViewById(R.id.ivDone))
        val button = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.fw_dialog_win_bt_continue)
        // The button text changes only once the checks finish, so the test waits for either
        // verdict string rather than a fixed time.
        val verdicts = listOf(R.string.dialog_share_sudoku_complete, R.string.dialog_share_sudoku_error).map { activity.getString(it) }
        assertTrue(runUntil { button.text.toString() in verdicts })
        return button
    }

    @Test
    fun aPuzzleWithTwoSolutionsIsRefusedAndOneWithOneIsPublished() {
        // as a question's puzzle chooser opens it: SudokuChooseActivity's add button
        val chooser = Robolectric.buildActivity(SudokuChooseActivity::class.java, Intent()).setup().get()
        click(chooser.findViewById(R.id.ivAdd))
        val create = follow(chooser, GameCreateActivity::class.java)
        // two cells of a swappable rectangle left out: (0,7)=6 and (1,0)=6 may trade with (0,0)/(1,7)
        val twoSolutions = ".8.72.4.......12....169875.362.5.84715.2.4..........25.1.9.2....2751.9868.9.6...."
        // Only digits are entered; each '.' leaves its cell blank. Index i maps to row i/9 and
        // column i%9.
        twoSolutions.forEachIndexed { i, c -> if (c != '.') enter(create, i / 9, i % 9, c - '0') }

        val refused = share(create)
        assertEquals(create.getString(R.string.dialog_share_sudoku_error), refused.text.toString())
        click(refused)
        // Tapping the error verdict does not close the editor, so the puzzle can still be
        // corrected.
        assertFalse(create.isFinishing)
        ShadowDialog.getLatestDialog().dismiss()

        enter(create, 1, 0, 6)                                           // now only one solution
        val ok = share(create)
        assertEquals(create.getString(R.string.dialog_share_sudoku_complete), ok.text.toString())
        val toasts = ShadowToast.shownToastCount()
        click(ok)
        // A second tap while the first request is still pending must not send a second share.
        ok.performClick()                                                // again, while the request is out
        assertTrue(runUntil { create.isFinishing })                      // after the server took it
        assertEquals(Activity.RESULT_OK, shadowOf(create).resultCode)
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
        // Waits up to a second for a second toast. If none appears, the count check below confirms
        // only one was shown.
        runUntil(1000) { ShadowToast.shownToastCount() > toasts + 1 }
        assertEquals(toasts + 1, ShadowToast.shownToastCount())          // shared once
    }
}
