package com.cyvanix.forum.sudoku.activity.index

import com.cyvanix.forum.sudoku.activity.ScreenTests
import com.cyvanix.forum.sudoku.activity.ScreenTests.runUntil
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ServerUtil
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.game.GameActivity
import com.cyvanix.forum.sudoku.msg.request.SudokuBeginSudokuRequest
import com.cyvanix.forum.sudoku.msg.request.UserLoginRequest
import com.cyvanix.forum.sudoku.msg.response.CompleteResultResponse
import com.cyvanix.forum.sudoku.msg.response.UserLoginResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.database.TJDataBaseHelper
import com.cyvanix.framework.utils.Tools
import io.paperdb.Paper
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
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LevelActivityTest {
    private lateinit var activity: LevelActivity

    @Before
    fun setUp() {
        // Paper's books and the double-tap guard outlive a test while the files and the clock start again
        listOf("loop_util", "level_click", "level_unlock", "level_config_update").forEach { Paper.book(it).destroy() }
        TJDataBaseHelper.destroy()                                       // a helper left open on the last test's files
        Tools::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        ServerUtil.changeHost("127.0.0.1:${StubServer.start(0)}")
        AppConfigUtil.USER_CODE.set("player-${System.nanoTime()}")  // a new player (quick login, type 1)
        var loggedIn = false
        UIGoHttp.go(UserLoginRequest().apply { setInfo("player", "", 1) }, UserLoginResponse::class.java) { loggedIn = true }
        runUntil { loggedIn }
    }

    @After
    fun tearDown() = ScreenTests.stopServer()

    /** Opens a level's library as the home screen's level card does (LevelActivity.go). */
    private fun open(level: Int) {
        val intent = Intent(RuntimeEnvironment.getApplication(), LevelActivity::class.java)
            .putExtra("title", "题库").putExtra("level", level)
        activity = Robolectric.buildActivity(LevelActivity::class.java, intent).setup().get()
    }

    private val list get() = activity.findViewById<RecyclerView>(R.id.recyclerView)

    /** The row at [position], scrolled into view. */
    private fun row(position: Int): View {
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun begin(code: String) {
        var done = false
        val request = SudokuBeginSudokuRequest()                         // as GameActivity's begin button sends it
        request.setInfoFirst(request.Info().apply { this.code = code })
        UIGoHttp.go(request, CompleteResultResponse::class.java) { done = true }
        runUntil { done }
    }

    @Test
    fun aPuzzleOfTheLibraryOpensAndItsProgressComesBackToTheList() {
        open(0)
        runUntil(20_000) { list.adapter!!.itemCount == 11 }             // the server's ten puzzles of level 0 and group 2's title
        assertEquals("0/10", activity.findViewById<TextView>(R.id.tvLevelNum).text.toString())
        row(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(GameActivity::class.java.name, started.component!!.className)
        assertEquals("level-0-001", started.getStringExtra("code"))
        assertEquals("level", started.getStringExtra("type"))

        val game = Robolectric.buildActivity(GameActivity::class.java, started).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        game.get().findViewById<View>(R.id.llBegin).performClick()
        runUntil { game.get().findViewById<View>(R.id.llBegin).visibility == View.GONE }
        game.pause()                                                     // saves the progress and tells the list
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.sudokuPreView).visibility)
        assertEquals("0/10", activity.findViewById<TextView>(R.id.tvLevelNum).text.toString())   // puzzles counted, not the title
    }

    @Test
    fun aFailedFetchOnlyShowsItsTipOverTheStoredLibrary() {
        open(0)
        runUntil(20_000) { list.adapter!!.itemCount == 11 }
        Paper.book("loop_util").destroy()                                // another day: the library fetches again
        ServerUtil.changeHost("127.0.0.1:1")                             // and finds no server
        open(0)
        assertTrue(runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals(11, list.adapter!!.itemCount)                       // the stored puzzles
        ShadowDialog.getLatestDialog().dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
    }

    /** Level 0's second group, locked with all eight of its need begun, then its title tapped until it opens. */
    private fun unlockGroupTwo(coins: Int) {
        (2..9).forEach { begin(String.format("level-0-%03d", it)) }     // eight begun, the first one not
        open(0)
        val unlock = activity.getString(R.string.level_unlock_bt_1)
        runUntil { list.adapter!!.itemCount == 11 && row(8).findViewById<TextView>(R.id.tvVideo).text.toString() == unlock }
        assertEquals(unlock, row(8).findViewById<TextView>(R.id.tvVideo).text.toString())  // group 2's title: 8 of 8 begun
        assertEquals(View.VISIBLE, row(10).findViewById<View>(R.id.ivLock).visibility)
        AppConfigUtil.USER_COIN.set(coins)                               // the cached balance, as the header keeps it
        runUntil {
            row(8).performClick()
            row(10).findViewById<View>(R.id.ivLock).visibility != View.VISIBLE
        }
        assertEquals(View.INVISIBLE, row(10).findViewById<View>(R.id.ivLock).visibility)
    }

    @Test
    fun enoughCoinsUnlockTheNextGroup() = unlockGroupTwo(20001)

    @Test
    fun aWatchedVideoUnlocksTheNextGroup() = unlockGroupTwo(1000)         // the ad stand-in plays the video to its end
}
