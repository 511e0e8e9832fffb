/*
 * Checks that GameSettingActivity saves board style choices per player and charges for repeat
 * saves. The first save stores the switched value for free. A second save soon after opens
 * GameStyleConfigDialog, whose coin button stores the change and takes 200 coins. The stored
 * values are read from the "game_style_config" Paper book, keyed by user code, so a player who
 * never saved reads the defaults.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.activity.ScreenTests
import com.cyvanix.forum.sudoku.activity.ScreenTests.runUntil
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import app.util.ServerUtil
import com.cyvanix.forum.sudoku.R
import app.dialog.GameStyleConfigDialog
import com.cyvanix.forum.sudoku.info.GameStyleConfigInfo
import com.cyvanix.forum.sudoku.msg.request.NullRequest
import com.cyvanix.forum.sudoku.msg.request.UserLoginRequest
import com.cyvanix.forum.sudoku.msg.response.UserLoginResponse
import com.cyvanix.forum.sudoku.msg.response.UserUpdateStateResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.utils.Tools
import io.paperdb.Paper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameSettingActivityTest {
    @Before
    fun setUp() {
        // Paper's books and the double-tap guard outlive a test while the files and the clock start again
        listOf("loop_util", "game_style_config").forEach { Paper.book(it).destroy() }
        Tools::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        ServerUtil.changeHost("127.0.0.1:${StubServer.start(0)}")
    }

    @After
    fun tearDown() = ScreenTests.stopServer()

    /**
     * Sets the user code before the login request so the server and the stored settings both key
     * on it. The test then blocks until the reply arrives.
     */
    private fun login(code: String) {
        AppConfigUtil.USER_CODE.set(code)
        var loggedIn = false
        UIGoHttp.go(UserLoginRequest().apply { setInfo("player", "", 1) }, UserLoginResponse::class.java) { loggedIn = true }
        runUntil { loggedIn }
    }

    private fun coin(): Int {
        var coin = -1
        // Reads the balance from the server's update_state reply. -1 marks "no answer yet".
        UIGoHttp.go(NullRequest("user", "update_state"), UserUpdateStateResponse::class.java) { coin = it.infoFirst!!.coin }
        runUntil { coin >= 0 }
        return coin
    }

    /** A finger's tap: the switch turns on the press, past the double-tap guard, and the screen hears the click. */
    private fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // Real DOWN and UP events at (1,1), just inside the switch, toggle it the way a finger
        // would, which performClick alone may not reproduce.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns a default GameStyleConfigInfo when the user has no saved entry, which is what
     * player-b relies on below.
     */
    private fun stored(user: String) = PaperUtil("game_style_config").readOrDefault(user, GameStyleConfigInfo())

    @Test
    fun aSaveIsFreeOnceThenCostsCoinsWithinThreeMinutesAndBelongsToItsUser() {
        login("player-a")
        // The starting value is read rather than assumed, so the check below only needs the switch
        // to flip it.
        val before = stored("player-a").hasChooseNumBg
        val intent = Intent(RuntimeEnvironment.getApplication(), GameSettingActivity::class.java).putExtra("color", 0)  // GameSettingActivity.go
        val activity = Robolectric.buildActivity(GameSettingActivity::class.java, intent).setup().get()
        tap(activity.findViewById(R.id.switch1))
        activity.findViewById<View>(R.id.ivSave).performClick()
        runUntil { stored("player-a").hasChooseNumBg != before }
        assertEquals(!before, stored("player-a").hasChooseNumBg)
        // Still the starting 1000 coins.
        assertEquals(1000, coin())                                       // the first save is free

        tap(activity.findViewById(R.id.switch2))
        activity.findViewById<View>(R.id.ivSave).performClick()         // again within three minutes
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is GameStyleConfigDialog && dialog.isShowing)
        // Lets the double-tap guard's interval pass before tapping inside the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        dialog.findViewById<View>(R.id.tvCoinBuy).performClick()
        runUntil { stored("player-a").hasChooseCellBg != GameStyleConfigInfo().hasChooseCellBg }
        assertEquals(!GameStyleConfigInfo().hasChooseCellBg, stored("player-a").hasChooseCellBg)
        // 1000 less 200 for the paid save.
        assertEquals(800, coin())

        assertEquals(before, stored("player-b").hasChooseNumBg)         // another player keeps the defaults
    }
}
