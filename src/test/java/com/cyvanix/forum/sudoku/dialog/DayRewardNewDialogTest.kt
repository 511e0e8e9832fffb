/*
 * Exercises the daily reward dialog inside a ThemeBgActivity, after a quick login against the
 * local test server. Its refresh listener is wired the way the index screen does it: it asks the
 * server for user/update_state, stores the coins and shows the reward. Each test clicks reward
 * rows and compares USER_COIN and the refresh counter before and after, to tell whether a server
 * round-trip happened.
 */
package com.cyvanix.forum.sudoku.dialog

import com.cyvanix.forum.sudoku.activity.ScreenTests
import com.cyvanix.forum.sudoku.activity.ScreenTests.runUntil
import android.os.Looper
import android.view.View
import app.util.ServerUtil
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.ThemeBgActivity
import com.cyvanix.forum.sudoku.msg.request.NullRequest
import com.cyvanix.forum.sudoku.msg.request.UserLoginRequest
import com.cyvanix.forum.sudoku.msg.response.UserLoginResponse
import com.cyvanix.forum.sudoku.msg.response.UserUpdateStateResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.base.BaseApplication
import com.cyvanix.framework.utils.Tools
import com.selvinor.easy.union.UnionEasy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DayRewardNewDialogTest {
    private lateinit var dialog: DayRewardNewDialog
    /**
     * Counts onRefresh calls, so a test can tell whether a click led the dialog to ask for a
     * refresh.
     */
    private var refreshes = 0

    @Before
    fun setUp() {
        BaseApplication.init(RuntimeEnvironment.getApplication())
        // Port 0 lets the server pick a free port, and the host is pointed at it before any
        // request.
        ServerUtil.changeHost("127.0.0.1:${StubServer.start(0)}")
        UnionEasy.initApplication(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(ThemeBgActivity::class.java).setup().get()  // an AppActivity that offers it
        AppConfigUtil.USER_CODE.set("player-1")                    // a quick login (type 1)
        var loggedIn = false
        UIGoHttp.go(UserLoginRequest().apply { setInfo("player", "", 1) }, UserLoginResponse::class.java) { loggedIn = true }
        // Waits for the login answer, so the dialog is built for a logged-in player with a known
        // balance.
        runUntil { loggedIn }
        dialog = DayRewardNewDialog(activity, activity.adEasy)     // as IndexActivity builds and refreshes it
        dialog.setOnRefreshListener(object : DayRewardNewDialog.OnRefreshListener {
            override fun onRefresh() {
                refreshes++
                UIGoHttp.go(NullRequest("user", "update_state"), UserUpdateStateResponse::class.java) {
                    AppConfigUtil.USER_COIN.set(it.infoFirst.coin)
                    // Both the reward shown and the new total come from the update_state answer,
                    // and the total is stored first.
                    dialog.showReward(it.infoFirst.rewardResult, it.infoFirst.coin)
                }
            }
        })
        dialog.show()
        // The dialog loads its state after show. Waiting until the free reward can be claimed
        // means the rows are ready for clicks.
        runUntil { dialog.canReceive("free") }
    }

    @After
    fun tearDown() = ScreenTests.stopServer()

    /** A click past the framework's double-click guard (Tools.cantOnclik, static across tests). */
    private fun click(id: Int) {
        // The guard is static, so a click from an earlier test or loop pass can still block. The
        // looper clock is moved a minute at a time until it lets clicks through, then one more
        // second.
        while (Tools.cantOnclik()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dialog.findViewById<View>(id).performClick()
    }

    @Test
    fun eachRewardIsRequestedAndRefreshesTheCoinsOnOk() {
        // TJApplication's vivo ad group has a video and no interstitial, and the vivo channel hides the tvInt row
        for ((id, reward) in listOf(R.id.tvFree to 100, R.id.tvVideo to 300)) {
            // The balance is read fresh on each pass, so with a start of c the free reward expects
            // c+100 and the video then expects c+400.
            val before = AppConfigUtil.USER_COIN.get<Int>()
            val refreshed = refreshes
            click(id)
            runUntil { AppConfigUtil.USER_COIN.get<Int>() == before + reward }
            assertEquals(before + reward, AppConfigUtil.USER_COIN.get<Int>())
            // Each claimed reward causes exactly one refresh.
            assertEquals(refreshed + 1, refreshes)
        }
        // The free reward can be claimed only once, so afterwards canReceive reports false.
        assertEquals(false, dialog.canReceive("free"))
    }

    @Test
    fun aCoinPackAnsweredUnpaidLeavesTheCoinsUnchanged() {
        val coins = AppConfigUtil.USER_COIN.get<Int>()
        val refreshed = refreshes
        // Opens the coin pack row, then picks a pack, whose payment comes back unpaid.
        click(R.id.tvRMB)                                           // the union SDK's stand-in answers unpaid
        click(R.id.tvRMB10)
        assertEquals(refreshed, refreshes)                          // so the caller's refresh does not run
        assertEquals(coins, AppConfigUtil.USER_COIN.get<Int>())
    }
}
