/*
 * Tests the bookmark, my-puzzles, theme and background screens as a quick-login user against
 * StubServer. setUp clears the database helper and logs in, and waits for the answer. That way,
 * requests sent by send() and by the screens run as that user. send() and passClickGuard() wait on
 * the server and on the click guard, so taps land. openFirstPuzzle() then checks that a tapped
 * puzzle row starts GameActivity and returns its code. The background test follows the whole
 * gallery-pick, crop and paid-save path. At the end it reads the coin balance back from the
 * server.
 */
package com.cyvanix.forum.sudoku.activity

import com.cyvanix.forum.sudoku.activity.ScreenTests.runUntil
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.util.ServerUtil
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.game.GameActivity
import com.cyvanix.forum.sudoku.activity.index.MoreConfigActivity
import com.cyvanix.forum.sudoku.activity.me.CollectionSudokuActivity
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.msg.request.BaseRequest
import com.cyvanix.forum.sudoku.msg.request.CollectionRequest
import com.cyvanix.forum.sudoku.msg.request.NullRequest
import com.cyvanix.forum.sudoku.msg.request.SudokuBeginSudokuRequest
import com.cyvanix.forum.sudoku.msg.request.UserLoginRequest
import com.cyvanix.forum.sudoku.msg.response.BaseResponse
import com.cyvanix.forum.sudoku.msg.response.UserLoginResponse
import com.cyvanix.forum.sudoku.msg.response.UserUpdateStateResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.database.TJDataBaseHelper
import com.cyvanix.framework.utils.Tools
import com.yalantis.ucrop.UCrop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.io.File
import java.time.Duration

/** The screens the drawer and the "Me" tab open: bookmarks, my puzzles, themes and background. */
@RunWith(RobolectricTestRunner::class)
class MeScreensTest {
    @Before
    fun setUp() {
        TJDataBaseHelper.destroy()                                  // the helper a former test opened
        ServerUtil.changeHost("127.0.0.1:${StubServer.start(0)}")
        AppConfigUtil.USER_CODE.set("player-1")                    // a quick login (type 1)
        var loggedIn = false
        // setUp returns only after the login callback has run, so each test starts logged in.
        UIGoHttp.go(UserLoginRequest().apply { setInfo("player", "", 1) }, UserLoginResponse::class.java) { loggedIn = true }
        runUntil { loggedIn }
    }

    @After
    fun tearDown() = ScreenTests.stopServer()

    private fun send(request: BaseRequest<*>) {
        var answered = false
        // Both the success and the failure callback end the wait, so a refused request does not
        // hang the test.
        UIGoHttp.go(request, BaseResponse::class.java, { answered = true }, { answered = true })
        runUntil { answered }
    }

    private fun passClickGuard() {
        // The looper's clock moves on a minute at a time while the click guard holds, then one
        // more second, so the next performClick is not dropped.
        while (Tools.cantOnclik()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Taps the first puzzle of a list screen once it is listed, and gives the code the game screen opens with. */
    private fun openFirstPuzzle(activity: Activity): String? {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until the first row has view type 2, the puzzle row this helper taps, and already
        // has a laid-out holder.
        runUntil { list.adapter!!.itemCount > 0 && list.adapter!!.getItemViewType(0) == 2 && list.findViewHolderForAdapterPosition(0) != null }
        passClickGuard()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val game = shadowOf(activity).nextStartedActivity
        assertEquals(GameActivity::class.java.name, game.component!!.className)
        return game.getStringExtra("code")
    }

    @Test
    fun aBookmarkedPuzzleIsListedAndOpens() {
        send(CollectionRequest().apply { setInfoFirst(Info().apply { type = 0; dataCode = "level-1-002" }) })  // as GameActivity bookmarks
        val activity = Robolectric.buildActivity(CollectionSudokuActivity::class.java).setup().get()
        assertEquals("level-1-002", openFirstPuzzle(activity))
        // With a row listed, the empty-list notice stays hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvNoData).visibility)
    }

    @Test
    fun anEmptyBookmarkListOutlivesAGameSave() {
        val activity = Robolectric.buildActivity(CollectionSudokuActivity::class.java).setup().get()
        activity.sendBroadcast(Intent(GameActivity.UPDATE_ITEM_ACTION).putExtra("code", "level-1-002"))   // as a game's save sends it
        // The broadcast comes before the list has loaded; the screen must still end on its empty
        // notice.
        assertTrue(runUntil { activity.findViewById<View>(R.id.tvNoData).visibility == View.VISIBLE })   // none, once loaded
    }

    @Test
    fun loadingMoreListsMyPuzzlesFromTheServer() {
        // 86,400,000 ms is one day, so this cursor lies a day ahead of now.
        val dailyCursor = System.currentTimeMillis() + 86_400_000L                 // where the daily puzzles' fetch got to
        AppConfigUtil.SUDOKU_UPDATE_LAST_TIME.set(dailyCursor)
        // The server is told level-0-003 was begun, so the load below can list it.
        send(SudokuBeginSudokuRequest().apply { setInfoFirst(Info().apply { code = "level-0-003" }) })  // played elsewhere
        val activity = Robolectric.buildActivity(MoreConfigActivity::class.java).setup().get()
        val layout = activity.findViewById<View>(R.id.refreshLayout)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        runUntil { list.adapter!!.itemCount == 1 }
        assertEquals(3, list.adapter!!.getItemViewType(0))                 // nothing here yet
        val t = SystemClock.uptimeMillis()
        // A down at y 500, moves to 460 and then 100, and an up at 100 drag the content up by 400
        // pixels. The refresh layout takes this as a load-more pull.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 500f, MotionEvent.ACTION_MOVE to 460f,
                MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))   // pulled up: load more
        }
        assertEquals("level-0-003", openFirstPuzzle(activity))
        // The daily cursor was set a day ahead, so a stored value below it shows that loading kept
        // a cursor of its own.
        assertTrue(AppConfigUtil.SUDOKU_CONFIG_LAST_TIME.get<Long>() < dailyCursor)  // the bought puzzles' own cursor
    }

    @Test
    fun choosingAThemeStoresItAndRecoloursTheScreen() {
        val activity = Robolectric.buildActivity(ThemeActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The row's position is the theme's index among AppThemeEnum values, so the holder there
        // is the red theme.
        val red = AppThemeEnum.values().indexOf(AppThemeEnum.ThemeRed)
        runUntil { list.findViewHolderForAdapterPosition(red) != null }
        list.findViewHolderForAdapterPosition(red)!!.itemView.performClick()
        assertEquals("ThemeRed", AppConfigUtil.APP_THEME_NAME.get<String>())
        val title = activity.findViewById<View>(R.id.rlTitle).background as ColorDrawable
        assertEquals(AppThemeEnum.ThemeRed.titleColor, title.color)
        // The title bar and the status bar both take the theme's titleColor at once, without the
        // screen being restarted.
        assertEquals(AppThemeEnum.ThemeRed.titleColor, activity.window.statusBarColor)
    }

    @Test
    fun aPickedAndCroppedBackgroundIsShownAndItsSaveCostsCoins() {
        val activity = Robolectric.buildActivity(ThemeBgActivity::class.java).setup().get()
        passClickGuard()
        activity.findViewById<View>(R.id.ivGallery).performClick()
        // The gallery tap must start an ACTION_PICK for a result on the external images URI.
        val gallery = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, gallery.intent.action)
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.data)
        val picked = File(activity.cacheDir, "picked.png")
        // A blank 90 by 160 PNG in the cache is the image the gallery returns.
        picked.outputStream().use { Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        // Receiving the picked image makes the screen start uCrop for a result.
        val crop = shadowOf(activity).nextStartedActivityForResult
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode)
        picked.copyTo(File(ServerUtil.getCropPath()), true)                 // what uCrop writes, then answers
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, UCrop.getOutput(crop.intent)))
        // After the crop result, the theme background can be loaded and the screen's image view
        // has a drawable.
        assertNotNull(ServerUtil.getThemeBgBitmap())
        assertNotNull((activity.findViewById<ImageView>(R.id.imgBg)).drawable)

        activity.onBackPressed()                                             // asks to keep it for good
        passClickGuard()
        // The coin purchase in that dialog saves the background for good.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCoinBuy).performClick()
        runUntil { AppConfigUtil.THEME_BG_SAVE.get<Boolean>() }
        assertTrue(AppConfigUtil.THEME_BG_SAVE.get<Boolean>())
        var coins = 0
        // The balance is read back from the server with an update_state request; the wait ends
        // once the callback stores a non-zero value.
        UIGoHttp.go(NullRequest("user", "update_state"), UserUpdateStateResponse::class.java) { coins = it.infoFirst.coin }
        runUntil { coins != 0 }
        assertEquals(1000 - 300, coins)                                    // startCoin less themeBgPrice
    }
}
