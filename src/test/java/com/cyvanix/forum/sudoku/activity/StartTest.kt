/*
 * Runs the app's start and home screens against the stub server. It covers the launch order and
 * privacy dialog, the network-error path, quick and QQ login, restoring a puzzle begun on the
 * server after logging in again, today's challenges on the home and Me tabs, the tb_sudoku schema
 * and its upgrade from version 1, and the drawer entries. setUp points ServerUtil at a newly
 * started server on the port StubServer.start returns. Most tests reach the main screen through
 * Start.run and wait with Start.until. Before each tap, the main looper is idled past
 * Tools.CLICK_INTERVAL, because the screens ignore taps that come closer together than that.
 */
package com.cyvanix.forum.sudoku.activity

import android.Manifest
import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.EditNameDialog
import com.cyvanix.forum.sudoku.dialog.FeedbackDialog
import app.dialog.LoginDialog
import app.dialog.NetworkErrorDialog
import app.dialog.PrivacyDialog
import app.sudoku.dao.SudokuDao
import app.util.ServerUtil
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.Start
import com.cyvanix.forum.sudoku.activity.index.IndexActivity
import com.cyvanix.forum.sudoku.activity.game.GameActivity
import com.cyvanix.forum.sudoku.activity.index.IndexGameFragment
import com.cyvanix.forum.sudoku.activity.index.IndexMeFragment
import com.cyvanix.forum.sudoku.activity.me.CollectionSudokuActivity
import com.cyvanix.forum.sudoku.activity.me.UserActivity
import com.cyvanix.forum.sudoku.dialog.DayRewardNewDialog
import com.cyvanix.forum.sudoku.info.list.IndexGameInfo
import com.cyvanix.forum.sudoku.info.list.IndexGameItemInfo
import com.cyvanix.forum.sudoku.msg.request.SudokuBeginSudokuRequest
import com.cyvanix.forum.sudoku.msg.response.CompleteResultResponse
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.database.TJDataBaseHelper
import com.cyvanix.framework.utils.Tools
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
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = ServerUtil.changeHost("127.0.0.1:${StubServer.start(0)}")

    @After
    fun tearDown() {
        ScreenTests.stopServer()
        // After the server has stopped, the helper is closed so the next test opens its own
        // database.
        TJDataBaseHelper.destroy()     // its connection outlives the test's database file
    }

    /**
     * Counts every PrivacyDialog shown during the test, including ones already closed.
     */
    private fun shownPrivacyDialogs() = ShadowDialog.getShownDialogs().count { it is PrivacyDialog }

    @Test
    fun theFirstStartAsksForPrivacyAndShowsTheTutorialTheSecondGoesStraightToTheMainScreen() {
        val screens = ArrayList<String>()
        Start.run { screens.add(it.javaClass.simpleName) }
        assertEquals(listOf("LauncherActivity", "TutorialActivity", "IndexActivity"), screens)
        assertEquals(1, shownPrivacyDialogs())

        screens.clear()
        Start.run { screens.add(it.javaClass.simpleName) }
        assertEquals(listOf("LauncherActivity", "IndexActivity"), screens)
        assertEquals(1, shownPrivacyDialogs())
    }

    @Test
    fun aServerMissedTwiceShowsTheNetworkErrorDialogWhichClosesTheLauncher() {
        // With the server stopped before launch, every request the launcher makes fails.
        StubServer.stop()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().windowFocusChanged(true).get()
        (ShadowDialog.getLatestDialog() as PrivacyDialog).findViewById<View>(R.id.fw_dialog_win_bt_continue).performClick()
        assertTrue(Start.until { ShadowDialog.getLatestDialog() is NetworkErrorDialog })    // after one retry
        ShadowDialog.getLatestDialog().dismiss()
        // Only after the error dialog is dismissed does the launcher finish.
        assertTrue(Start.until { launcher.isFinishing })
    }

    @Test
    fun aQuickLoginByNameFillsTheHeaderFromTheServerAndAnEmptyNameIsRefused() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)   // the quick login's saved file
        val index = Start.run {}
        val login = ShadowDialog.getLatestDialog() as LoginDialog                     // not logged in: offered at once
        login.findViewById<View>(R.id.tvLoginFast).performClick()
        val editName = ShadowDialog.getLatestDialog() as EditNameDialog
        // A name of only spaces counts as empty. The toast shows, and the login dialog stays open
        // for another try.
        editName.findViewById<EditText>(R.id.etData).setText("  ")
        editName.findViewById<View>(R.id.fw_dialog_win_bt_continue).performClick()
        assertEquals(app.getString(R.string.login_username_unempty), ShadowToast.getTextOfLatestToast())
        assertTrue(login.isShowing)

        login.findViewById<View>(R.id.tvLoginFast).performClick()
        // The same EditNameDialog instance is reused for the second attempt, as the test reads it
        // again without fetching a new one.
        editName.findViewById<EditText>(R.id.etData).setText("Tom")
        editName.findViewById<View>(R.id.fw_dialog_win_bt_continue).performClick()
        val coin = index.findViewById<TextView>(R.id.tvCoin)
        // The coins fill in only after the server answers, so this wait also marks the end of the
        // login.
        assertTrue(Start.until { coin.text.toString() == "1000" })                  // the server's starting coins
        assertEquals("Tom", index.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("Lv.1", index.findViewById<TextView>(R.id.tvLevel).text.toString())
    }

    @Test
    fun aQQSignInThroughLoginEasyLogsInWithTheServer() {
        val index = Start.run {}
        (ShadowDialog.getLatestDialog() as LoginDialog).findViewById<View>(R.id.tvLoginQQ).performClick()   // the QQ stand-in agrees
        // The "QQ_" prefix on the name shows the server created the account from the QQ sign-in.
        assertTrue(Start.until { index.findViewById<TextView>(R.id.tvCoin).text.toString() == "1000" })
        assertTrue(index.findViewById<TextView>(R.id.tvName).text.startsWith("QQ_"))
    }

    @Test
    fun aPuzzleBegunOnTheServerIsRestoredWhenTheUserLogsInAgain() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val index = Start.run {}
        val looper = shadowOf(android.os.Looper.getMainLooper())
        fun quickLogin() {
            // Each quick login idles past the tap interval first, since the previous tap may be
            // too recent.
            looper.idleFor(Duration.ofMillis(Tools.CLICK_INTERVAL + 1L))
            (ShadowDialog.getLatestDialog() as LoginDialog).findViewById<View>(R.id.tvLoginFast).performClick()
            val editName = ShadowDialog.getLatestDialog() as EditNameDialog
            editName.findViewById<EditText>(R.id.etData).setText("Tom")
            editName.findViewById<View>(R.id.fw_dialog_win_bt_continue).performClick()
            // A visible coin view is used as the sign that the login has finished.
            assertTrue(Start.until { index.findViewById<TextView>(R.id.tvCoin).visibility == View.VISIBLE })
        }
        quickLogin()
        // Today's first challenge, in the same "cha-<date>-<n>" form the home list test expects.
        val code = "cha-" + SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(Date()) + "-1"
        // Waits up to 3000 ms for the local row to be marked bought. A false result therefore
        // costs the full wait.
        val bought = { Start.until(3000) { SudokuDao.getAllMap()?.get(code)?.isBuy == true } }
        val request = SudokuBeginSudokuRequest()                     // as the game's start button sends it
        request.infoFirst = request.Info().apply { this.code = code }
        var begun = false
        UIGoHttp.go(request, CompleteResultResponse::class.java) { begun = true }
        assertTrue(Start.until { begun })
        // Beginning the puzzle on the server alone does not mark it bought in the local database.
        assertFalse(bought())

        looper.idleFor(Duration.ofMillis(Tools.CLICK_INTERVAL + 1L))
        index.findViewById<View>(R.id.ivHead).performClick()          // logged in: the profile screen, where the user logs out
        val toUser = shadowOf(index).nextStartedActivity
        val user = Robolectric.buildActivity(UserActivity::class.java, toUser).setup().get()
        looper.idleFor(Duration.ofMillis(Tools.CLICK_INTERVAL + 1L))
        user.findViewById<View>(R.id.tvLogout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.fw_dialog_win_bt_continue).performClick()
        // Hands UserActivity's OK result back to the index screen, as returning from the profile
        // would after the logout.
        shadowOf(index).receiveResult(toUser, Activity.RESULT_OK, null)

        looper.idleFor(Duration.ofMillis(Tools.CLICK_INTERVAL + 1L))
        index.findViewById<View>(R.id.ivHead).performClick()          // logged out: the login dialog again
        quickLogin()
        // Only the second login brings the server's begun puzzle into the local database.
        assertTrue(bought())
    }

    @Test
    fun theHomeListShowsTodaysChallengesFromTheServer() {
        val index = Start.run {}
        val fragment = index.fragmentList[0] as IndexGameFragment
        val today = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(Date())
        // Only items of TYPE_ITEM_V2 are challenge cards; their codes are compared to today's
        // three.
        val codes = { fragment.infoList.filter { it.type == IndexGameInfo.TYPE_ITEM_V2 }.map { (it.info as IndexGameItemInfo).code } }
        assertTrue(Start.until { codes().isNotEmpty() })
        assertEquals((1..3).map { "cha-$today-$it" }, codes())
        // The challenges shown are also stored locally under type "cha".
        assertTrue(SudokuDao.getCodesByType("cha")!!.containsAll(codes()))           // kept for playing

        // a new player starts one from its card, begins it and goes back: the Me tab, which showed "no puzzles", lists it
        ScreenTests.login("new")
        // Lays the list out at 1080 by 4000 so its rows exist as child views.
        fun layOut(list: RecyclerView) { list.measure(0, 0); list.layout(0, 0, 1080, 4000) }
        val me = index.fragmentList[1] as IndexMeFragment
        val meList = me.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        layOut(meList)
        assertEquals(listOf(6, 1, 3), me.infoList.map { it.type })          // PK analysis, title, "no puzzles"
        val homeList = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        layOut(homeList)
        // The first laid-out row that has a play button, which is a challenge card.
        val card = (0 until homeList.childCount).map { homeList.getChildAt(it) }.first { it.findViewById<View>(R.id.llPlay) != null }
        ScreenTests.click(card.findViewById(R.id.llPlay))
        // The game screen is built from the intent the card's tap started.
        val game = Robolectric.buildActivity(GameActivity::class.java, shadowOf(index).nextStartedActivity).setup()
        ScreenTests.click(game.get().findViewById(R.id.llBegin))
        // llBegin hides once the server has answered the begin request.
        assertTrue(Start.until { game.get().findViewById<View>(R.id.llBegin).visibility == View.GONE })
        game.pause()                                                  // leaving the game sends its update broadcast
        val looper = shadowOf(android.os.Looper.getMainLooper())
        for (task in 1..1000) if (me.infoList.any { it.type == 3 }) looper.runOneTask()   // up to its handling, before the reload answers
        layOut(meList)                                                // the home screen's next layout
        // The reload then adds a type 2 row, the begun puzzle, to replace "no puzzles".
        assertTrue(Start.until { me.infoList.any { it.type == 2 } })
        layOut(meList)
        // Every entry has a laid-out row after the update, so the adapter and its data agree.
        assertEquals(me.infoList.size, meList.childCount)
    }

    @Test
    fun theDatabaseIsCreatedWithTbSudokuAndAVersion1DatabaseIsUpgraded() {
        fun columns(db: SQLiteDatabase) = db.rawQuery("PRAGMA table_info(tb_sudoku)", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(1) else null }.toList() }
        // The index named sudoku_key exists when sqlite_master has exactly one row with that name.
        fun hasIndex(db: SQLiteDatabase) = db.rawQuery("SELECT name FROM sqlite_master WHERE name='sudoku_key'", null).use { it.count == 1 }
        // A new database must already hold the buyAt column and the sudoku_key index.
        val fresh = TJDataBaseHelper.create(app).database                              // TJApplication set its schema
        assertTrue("buyAt" in columns(fresh) && hasIndex(fresh))

        // The open helper is closed before its file is deleted, so the next create opens the
        // rebuilt file.
        TJDataBaseHelper.destroy()
        app.deleteDatabase(TJDataBaseHelper.DB_NAME)
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(TJDataBaseHelper.DB_NAME), null).use {
            // A version-1 tb_sudoku without buyAt and without the index, holding one row "old" of
            // type "cha".
            it.execSQL("create table tb_sudoku(code varchar(36) Primary key, userCode varchar(36), data varchar(255), type varchar(255), " +
                "isFinish integer default 0, isBuy integer default 0, level integer default 0, lockType integer, " +
                "createBy integer default 0, createAt integer default 0, showAt integer default -1, price integer default 0)")
            it.execSQL("insert into tb_sudoku(code, type) values (?, ?)", arrayOf("old", "cha"))
            it.version = 1
        }
        // Opening a version-1 database must add buyAt and the index and keep the existing row.
        val upgraded = TJDataBaseHelper.create(app).database
        assertTrue("buyAt" in columns(upgraded) && hasIndex(upgraded))
        assertEquals(setOf("old"), SudokuDao.getCodesByType("cha"))
    }

    @Test
    fun theCoinsOpenTheRewardDialogEachDrawerEntryItsScreenAndBackLeavesThroughTheExitDialog() {
        val index = Start.run {}
        val looper = shadowOf(android.os.Looper.getMainLooper())
        // Idles past the tap interval first, so no tap is refused for following the previous one
        // too closely.
        fun click(id: Int) {
            looper.idleFor(Duration.ofMillis(Tools.CLICK_INTERVAL + 1L))
            index.findViewById<View>(id).performClick()
        }
        click(R.id.tvCoin)
        assertTrue((ShadowDialog.getLatestDialog() as DayRewardNewDialog).isShowing)

        val screens = mapOf(R.id.rlCollection to CollectionSudokuActivity::class.java, R.id.rlTheme to ThemeActivity::class.java,
            R.id.rlTutorial to TutorialActivity::class.java, R.id.rlPrivacy to PrivacyActivity::class.java,
            R.id.rlTerm to TermActivity::class.java, R.id.rlAbout to AboutActivity::class.java, R.id.ivThemeBg to ThemeBgActivity::class.java)
        // Each drawer entry must start its own screen, checked through the next intent the index
        // started.
        for ((id, screen) in screens) {
            click(id)
            assertEquals(screen.name, shadowOf(index).nextStartedActivity.component!!.className)
        }
        click(R.id.rlFeedback)
        assertTrue((ShadowDialog.getLatestDialog() as FeedbackDialog).isShowing)

        assertFalse(index.isFinishing)
        index.onBackPressed()                                      // the union SDK's exit dialog answers "exit"
        assertTrue(index.isFinishing)
    }
}
