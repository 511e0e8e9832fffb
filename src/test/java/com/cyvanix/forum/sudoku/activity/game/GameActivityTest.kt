/*
 * Plays GameActivity against StubServer, with a freshly logged-in player who starts with 1000
 * coins. The tests check coin charges for price, answer reveal, replay and the ad-free period, as
 * well as wrong-entry marking, undo, hints, clearing, the completion reward and sharing. play
 * builds the same extras the level list sends and taps begin. enter taps a cell and a key. saved
 * pauses and resumes the screen, then reads the stored config for the current puzzle code.
 * serverCoin leaves the screen and asks the server for the booked balance.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.activity.ScreenTests
import com.cyvanix.forum.sudoku.activity.ScreenTests.runUntil
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.dialog4.CompleteDialog
import app.dialog4.RootAnswerDialog
import app.dialog4.RootReplayDialog
import app.dialog4.ShareDialog
import app.dialog4.SwitchDialog2
import app.util.ServerUtil
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.dialog.DayRewardNewDialog
import com.cyvanix.forum.sudoku.dialog.GameNoadsDialog
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.msg.request.CodeRequest
import com.cyvanix.forum.sudoku.msg.request.UserLoginRequest
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.msg.response.UserLoginResponse
import com.cyvanix.forum.sudoku.ui.SudokuView
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.forum.sudoku.utils.SudokuUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.database.TJDataBaseHelper
import com.cyvanix.framework.utils.Tools
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameActivityTest {
    /**
     * Built in play, so any helper that touches activity or board needs play to run first.
     */
    private lateinit var controller: ActivityController<GameActivity>
    private val activity get() = controller.get()
    private val board get() = activity.findViewById<SudokuView>(R.id.sudokuView)
    /**
     * Set by play and used by saved as the Paper key, so the two always refer to the same puzzle.
     */
    private var code = ""

    @Before
    fun setUp() {
        // The double-tap guard keeps the last tap's time across tests while the clock starts again
        TJDataBaseHelper.destroy()                                       // a helper left open on the last test's files
        Tools::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        // The app's host is pointed at whatever port StubServer.start returns, so every request in
        // the test reaches that server.
        ServerUtil.changeHost("127.0.0.1:${StubServer.start(0)}")
        AppConfigUtil.USER_CODE.set("player-${System.nanoTime()}")  // a new player (quick login, type 1): Paper's books outlive a test
        var loggedIn = false
        // The callback only flips a flag, and runUntil keeps the test waiting until the login
        // answer has arrived.
        UIGoHttp.go(UserLoginRequest().apply { setInfo("player", "", 1) }, UserLoginResponse::class.java) { loggedIn = true }
        runUntil { loggedIn }
    }

    @After
    fun tearDown() = ScreenTests.stopServer()

    /** The n-th puzzle of a level in the server stand-in's data, as the level list serves it. */
    private fun grid(level: Int, n: Int): Array<IntArray> {
        // Reads the same data file the server serves, so the test's grid matches what the level
        // list would pass for that level and index.
        val cells = JsonParser.parseString(File(StubServer.DATA_FILE).readText()).asJsonObject
            .getAsJsonArray("puzzles")[level].asJsonArray[n].asString
        // The puzzle is an 81-character row-major string. Cell (r, c) is character r*9+c: for row
        // 1, column 2 that is character 11. A '.' becomes 0, meaning empty, and a digit character
        // becomes its value.
        return Array(9) { r -> IntArray(9) { c -> cells[r * 9 + c].let { if (it == '.') 0 else it - '0' } } }
    }

    /** Opens a puzzle with the extras LevelActivity's item click passes, and starts it with the begin button. */
    private fun play(level: Int, price: Int, n: Int = 0, begin: Boolean = true): Array<IntArray> {
        // The code is built with 1-based, zero-padded numbering: level 2 with n = 0 gives
        // "level-2-001", and level 0 with n = 9 gives "level-0-010".
        code = String.format("level-%d-%03d", level, n + 1)
        val intent = Intent(RuntimeEnvironment.getApplication(), GameActivity::class.java)
            .putExtra("code", code).putExtra("data", Gson().toJson(grid(level, n))).putExtra("level", level)
            .putExtra("title", "T01").putExtra("lockType", if (price > 0) 1 else 0).putExtra("type", "level")
            .putExtra("price", price).putExtra("titleColor", 0)
        // setup() takes the activity through create, start, resume and visible, so the views are
        // laid out before any tap.
        controller = Robolectric.buildActivity(GameActivity::class.java, intent).setup()
        if (begin) {
            click(R.id.llBegin)
            // The begin button hiding is the sign that the puzzle has started; for priced puzzles
            // this includes the coin charge.
            runUntil { activity.findViewById<View>(R.id.llBegin).visibility == View.GONE }
        }
        return grid(level, n)
    }

    private fun click(id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))  // past the double-tap guard
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tapDialog(id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps a cell of the board as a finger does, then a key of the number keyboard. */
    private fun enter(row: Int, col: Int, num: Int) {
        board.draw(Canvas(Bitmap.createBitmap(board.width, board.height, Bitmap.Config.ARGB_8888)))
        // Cell size is the board width less both side margins, divided by nine. With width 1080
        // and marginLeft 45 that is 110, so column 3's centre is at x = 45 + 3.5 * 110 = 430.
        val cell = (board.width - 2 * board.marginLeft) / 9
        val x = board.marginLeft + (col + 0.5f) * cell
        val y = board.getMarginTop() + (row + 0.5f) * cell
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
        // A num of 0 only selects the cell, which is how a pending hint is applied. Otherwise num
        // 5 presses KEYS[4].
        if (num > 0) activity.findViewById<View>(KEYS[num - 1]).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** What the screen saved for the puzzle when it last left the foreground. */
    private fun saved(): SudokuConfigInfo {
        // Leaving and re-entering the foreground makes the screen write its current state before
        // it is read back.
        controller.pause().resume()
        return PaperUtil(PaperUtil.bookGameConfigName).read(code)
    }

    private fun serverCoin(): Int {
        // The balance comes from the update_state reply rather than the cached USER_COIN, so it
        // reflects what the server booked.
        click(R.id.ivBack)
        var coin = -1
        UIGoHttp.go(com.cyvanix.forum.sudoku.msg.request.NullRequest("user", "update_state"),
            com.cyvanix.forum.sudoku.msg.response.UserUpdateStateResponse::class.java) { coin = it.infoFirst!!.coin }
        // -1 marks "no answer yet", since any real balance is zero or more.
        runUntil { coin >= 0 }
        return coin
    }

    /**
     * Returns the first empty cell in row-major order as an index from 0 to 80. It throws
     * NoSuchElementException if the grid has no empty cell.
     */
    private fun emptyCell(g: Array<IntArray>) = (0..80).first { g[it / 9][it % 9] == 0 }

    @Test
    fun aPricedPuzzleTakesItsPriceAndAWrongEntryIsMarkedAndSaved() {
        val g = play(2, 20)
        // Price 20 is taken from the 1000 starting coins.
        runUntil { AppConfigUtil.USER_COIN.get<Int>() == 980 }
        assertEquals(980, AppConfigUtil.USER_COIN.get<Int>())
        val cell = emptyCell(g)
        // Any digit the row already holds conflicts, whatever the solution is, so the entry must
        // be marked as an error.
        val wrong = g[cell / 9].first { it != 0 }                        // a number the row already holds
        enter(cell / 9, cell % 9, wrong)
        val item = saved().getItem(cell / 9, cell % 9)!!
        assertEquals(wrong, item.num)
        assertTrue(item.isError)
        assertFalse(saved().isComplete)
        // A wrong entry neither completes the puzzle nor raises the completed-level counter.
        assertEquals(0, AppConfigUtil.COMPLETE_LEVEL.get<Int>())
        click(R.id.ivFunBack)                                            // undo
        assertEquals(0, saved().getItem(cell / 9, cell % 9)!!.num)
    }

    @Test
    fun aShortPurseOpensTheRewardDialog() {
        // Each purchase costs 300 coins, matching the 700 left in coinsBuyAnAdFreePeriod.
        repeat(3) {                                                      // three ad-free periods: 900 of the 1000 coins
            var done = false
            UIGoHttp.go(CodeRequest("sudoku_banner_noads", "service", "buy"), NullResponse::class.java) { done = true }
            runUntil { done }
        }
        play(5, 100)                                                     // the last 100 coins
        // The second puzzle is opened without starting it, so the begin tap below meets an empty
        // purse.
        play(5, 100, n = 1, begin = false)
        click(R.id.llBegin)
        runUntil { ShadowDialog.getLatestDialog() is DayRewardNewDialog }
        assertTrue(ShadowDialog.getLatestDialog() is DayRewardNewDialog)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llBegin).visibility)
        // The begin button stays visible and still shows the price that could not be paid.
        assertEquals("100", activity.findViewById<TextView>(R.id.tvBegin).text.toString())
    }

    @Test
    fun solvingThePuzzleShowsTheRewardAndRaisesCompleteLevel() {
        val g = play(0, 0)
        // The first solution found serves as the answer for every empty cell.
        val answer = SudokuUtil().getSolutions(g)!![0]
        for (cell in 0..80) if (g[cell / 9][cell % 9] == 0) enter(cell / 9, cell % 9, answer[cell / 9][cell % 9])
        runUntil { ShadowDialog.getLatestDialog() is CompleteDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is CompleteDialog && dialog.isShowing)
        assertEquals("10", dialog.findViewById<TextView>(R.id.tvReward).text.toString())  // level 0's reward
        assertEquals(1, AppConfigUtil.COMPLETE_LEVEL.get<Int>())
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.any {
            it.action == GameActivity.UPDATE_ITEM_ACTION && it.getStringExtra("code") == code })
        // 1000 starting coins plus level 0's reward of 10.
        assertEquals(1010, serverCoin())
    }

    @Test
    fun aHintFillsTheTappedCellAndAVideoRefillsTheHints() {
        val g = play(0, 0)
        val answer = SudokuUtil().getSolutions(g)!![0]
        // The first two empty cells in row-major order. For each one, the hint button is armed and
        // then the cell is tapped.
        val cells = (0..80).filter { g[it / 9][it % 9] == 0 }.take(2)
        for (cell in cells) {
            click(R.id.ivFunTip)
            enter(cell / 9, cell % 9, 0)
            assertEquals(answer[cell / 9][cell % 9], saved().getItem(cell / 9, cell % 9)!!.num)
        }
        // Two hints used leave the count at zero, and the hint button then shows "AD" in place of
        // a number.
        assertEquals(0, AppConfigUtil.GAME_TIP_COUNT.get<Int>())
        assertEquals("AD", activity.findViewById<com.cyvanix.forum.sudoku.ui.ImageTipView>(R.id.ivFunTip).text)
        controller.pause().stop().destroy()                              // the tip at 1 played the video: come back for a new one
        play(0, 0, begin = false)
        // The tap sits inside the condition, so it repeats on every poll until the hint count
        // reads 2.
        runUntil {
            click(R.id.ivFunTip)                                         // the ad stand-in plays the video to its end
            AppConfigUtil.GAME_TIP_COUNT.get<Int>() == 2
        }
        assertEquals(2, AppConfigUtil.GAME_TIP_COUNT.get<Int>())
    }

    @Test
    fun revealingTheAnswerIsPaidAndFinishesWithoutReward() {
        play(2, 20)
        click(R.id.llAnswer)
        assertTrue(ShadowDialog.getLatestDialog() is RootAnswerDialog)
        tapDialog(R.id.fw_dialog_win_bt_continue)
        runUntil { ShadowDialog.getLatestDialog() is CompleteDialog }
        assertEquals("0", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvReward).text.toString())
        assertTrue(saved().isRootAnswer && saved().isComplete)
        // The price of 20 and 200 for revealing the answer, with no reward, since the dialog
        // showed 0.
        assertEquals(1000 - 20 - 200, serverCoin())
    }

    @Test
    fun aReplayCostsHalfThePriceAndStartsAgain() {
        play(2, 20)
        click(R.id.llAnswer)
        tapDialog(R.id.fw_dialog_win_bt_continue)
        runUntil { ShadowDialog.getLatestDialog() is CompleteDialog }
        ShadowDialog.getLatestDialog().dismiss()
        click(R.id.llReplay)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is RootReplayDialog)
        // The replay dialog quotes 10, half the puzzle's price of 20.
        assertEquals("10", dialog.findViewById<TextView>(R.id.tvCoinNum).text.toString())
        tapDialog(R.id.fw_dialog_win_bt_continue)
        runUntil { activity.findViewById<View>(R.id.llReplay).visibility == View.GONE }
        val config = saved()
        assertFalse(config.isComplete)
        assertTrue(config.isBegin)
        // The earlier charges plus the 10 for the replay.
        assertEquals(1000 - 20 - 200 - 10, serverCoin())
    }

    @Test
    fun clearingEmptiesTheBoardAfterConfirming() {
        val g = play(0, 0)
        val cell = emptyCell(g)
        enter(cell / 9, cell % 9, 5)
        click(R.id.llClean)
        assertTrue(ShadowDialog.getLatestDialog() is SwitchDialog2)
        tapDialog(R.id.fw_dialog_win_bt_continue)
        assertEquals(0, saved().getItem(cell / 9, cell % 9)!!.num)
    }

    @Test
    fun aScreenshotIsSharedThroughTheFileProvider() {
        play(0, 0)
        click(R.id.llShare)
        assertTrue(ShadowDialog.getLatestDialog() is ShareDialog)
        // The screenshot is written under files/images, named by the puzzle code, before the share
        // dialog is used.
        assertTrue(File(activity.filesDir, "images/$code.png").exists())
        tapDialog(R.id.tvShare)
        val sent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The share may come wrapped in a chooser. In that case the Uri sits on the inner intent
        // carried in EXTRA_INTENT.
        val uri = (if (sent.action == Intent.ACTION_CHOOSER) sent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!! else sent)
            .getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream Uri must come from the app's FileProvider authority, not from a plain file
        // path.
        assertEquals("com.cyvanix.forum.sudoku.vivo.app.provider", uri.authority)
    }

    @Test
    fun coinsBuyAnAdFreePeriod() {
        play(0, 0, begin = false)
        click(R.id.ivNoads)
        assertTrue(ShadowDialog.getLatestDialog() is GameNoadsDialog)
        tapDialog(R.id.llCoin)
        runUntil { GameNoadsDialog.isNoads() }
        assertTrue(GameNoadsDialog.isNoads())
        // 1000 starting coins less 300 for one ad-free period.
        assertEquals(700, serverCoin())
    }

    private companion object {
        /**
         * Indexed by digit minus one, so digit 1 is KEYS[0] and digit 9 is KEYS[8].
         */
        val KEYS = intArrayOf(R.id.tvNum1, R.id.tvNum2, R.id.tvNum3, R.id.tvNum4, R.id.tvNum5, R.id.tvNum6, R.id.tvNum7, R.id.tvNum8, R.id.tvNum9)
    }
}
