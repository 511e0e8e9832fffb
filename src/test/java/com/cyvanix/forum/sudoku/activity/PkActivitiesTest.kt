/*
 * Drives PK races between two logged-in players against StubServer, with Players helpers switching
 * users and racing. In the first test, "rival" races a puzzle first, and "me" then fills the same
 * board through the number keys and taps on SudokuView. The result dialog must report a loss with
 * no reward. The second test runs two races and checks that the ranking page, the history screen
 * and the profile's PK tab each show them.
 */
package com.cyvanix.forum.sudoku.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.dialog.CompleteResultDialog
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.Players.launch
import com.cyvanix.forum.sudoku.activity.Players.login
import com.cyvanix.forum.sudoku.activity.Players.race
import com.cyvanix.forum.sudoku.activity.Players.rows
import com.cyvanix.forum.sudoku.activity.ScreenTests.runUntil
import com.cyvanix.forum.sudoku.activity.Players.send
import com.cyvanix.forum.sudoku.activity.Players.solve
import com.cyvanix.forum.sudoku.activity.game.GamePkActivity
import com.cyvanix.forum.sudoku.activity.index.PKHistoryActivity
import com.cyvanix.forum.sudoku.activity.user.UserInfoActivity
import com.cyvanix.forum.sudoku.msg.request.NullRequest
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.msg.response.PkAnalysisResponse
import com.cyvanix.forum.sudoku.ui.SudokuView
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class PkActivitiesTest {
    @Before
    fun setUp() {
        Players.start()
    }

    @After
    fun tearDown() = ScreenTests.stopServer()

    /**
     * A down and an up at the same time and point, dispatched straight to the view, act as one tap
     * at x, y.
     */
    private fun tap(view: View, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun aPkRaceAgainstAFasterPlayerEndsLost() {
        login("rival")
        // The returned board has 0 in each empty cell, which the loop below fills.
        val board = race(0)                                                       // the match prefers a puzzle another player finished
        login("me")
        // The PK screen is opened only after a ticket has been bought on the server.
        send(NullRequest("sudoku", "buy_pk_ticket"), NullResponse::class.java)   // as the home list's PK entry does
        AppConfigUtil.GAME_CONFIG_IS_NUM_TINT.set(true)                           // a number first, then the cells
        val activity = launch(GamePkActivity::class.java)
        val clock = activity.findViewById<View>(R.id.rankLayout).findViewById<TextView>(R.id.tvTime)
        runUntil(15000) { clock.text.matches(Regex("\\d+:\\d+")) }                 // matched, begun, and the clock runs
        val answer = solve(board)
        Thread.sleep(300)                                                         // slower than the rival
        val sudokuView = activity.findViewById<SudokuView>(R.id.sudokuView)
        sudokuView.draw(Canvas(Bitmap.createBitmap(sudokuView.width, sudokuView.height, Bitmap.Config.ARGB_8888)))
        // A cell is the width left after a margin on each side, divided by nine in integers. With
        // width 1000 and marginLeft 50, that gives 100, and cell (r, c) is tapped at margin plus
        // (index + 0.5) cells.
        val cell = (sudokuView.width - 2 * sudokuView.marginLeft) / 9
        val keys = intArrayOf(R.id.tvNum1, R.id.tvNum2, R.id.tvNum3, R.id.tvNum4, R.id.tvNum5, R.id.tvNum6, R.id.tvNum7, R.id.tvNum8, R.id.tvNum9)
        for (r in 0..8) for (c in 0..8) if (board[r][c] == 0) {
            // Number-first input: each empty cell takes a press on its answer's key, keys[digit -
            // 1], then a tap on the cell.
            activity.findViewById<View>(keys[answer[r][c] - 1]).performClick()
            tap(sudokuView, sudokuView.marginLeft + (c + 0.5f) * cell, sudokuView.getMarginTop() + (r + 0.5f) * cell)
        }
        runUntil { ShadowDialog.getLatestDialog() is CompleteResultDialog }
        val dialog = ShadowDialog.getLatestDialog() as CompleteResultDialog
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.pk_fail_title), dialog.findViewById<TextView>(R.id.tvWinTitle).text.toString())
        // A lost race pays "0".
        assertEquals("0", dialog.findViewById<TextView>(R.id.tvReward).text.toString())
        // The opponent's name in the dialog is the player who finished first.
        assertEquals("rival", dialog.findViewById<TextView>(R.id.tvName2).text.toString())
    }

    @Test
    fun thePkRankingAndHistoryShowTheRacesRun() {
        login("rival"); race(1100)
        val me = login("me").id; race(0)                                          // against the rival's stored race
        val ranking = launch(RankPkActivity::class.java)
        val pager = ranking.findViewById<ViewPager2>(R.id.viewPager)
        // ViewPager2 keeps its pages in an inner RecyclerView, so the first page is that child's
        // holder at position 0. The wait ends once the nested list holds both players.
        runUntil { (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)
            ?.itemView?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount == 2 }
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        // "rival" is ranked above "me".
        assertEquals(listOf("rival", "me"), rows(page.findViewById(R.id.recyclerView), R.id.tvName))

        val analysis = send(NullRequest("user", "analysis"), PkAnalysisResponse::class.java).infoFirst
        val history = launch(PKHistoryActivity::class.java, arrayOf("data"), Gson().toJson(analysis))   // as IndexMeFragment opens it
        // One race counts for "me": the one run against the rival's stored race.
        assertEquals("1", history.findViewById<TextView>(R.id.tvPkCount).text.toString())
        assertEquals("10", history.findViewById<TextView>(R.id.tvPkGlory).text.toString())      // one win
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)
        runUntil { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("rival"), rows(list, R.id.tvName))

        val profile = launch(UserInfoActivity::class.java, arrayOf("userId"), me)  // as a head opens it
        profile.findViewById<ViewPager>(R.id.viewPager).currentItem = 1            // the PK tab
        // Counts rows in the PK tab's list, giving 0 while the fragment's view, list or adapter is
        // not there yet.
        val matches = { profile.fragmentList[1].view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0 }
        runUntil { matches() > 0 }
        // A further one-second wait gives any second row time to appear, so the count of 1 below
        // shows that the race is listed once.
        runUntil(1000) { matches() > 1 }
        assertEquals(1, matches())
    }
}
