/*
 * Drives the profile screens under Robolectric against the shared test server, which is started
 * before each test and stopped after it. Each test logs in as a named player and opens
 * UserActivity or UserInfoActivity. It then clicks views and polls with runUntil until the
 * server's answers show on screen. Screens opened for a result go through returnFrom, which takes
 * the parent's pending request first, lets the child act, then feeds the child's result back so
 * the parent's onActivityResult runs as on a device. The tests cover another player's tabs and
 * praise, profile edits, the cropped head upload, and the log-out and deletion dialogs.
 */
package com.cyvanix.forum.sudoku.activity.me

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.util.ServerUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cyvanix.forum.sudoku.activity.ScreenTests
import com.cyvanix.forum.sudoku.activity.ScreenTests.click
import com.cyvanix.forum.sudoku.activity.ScreenTests.follow
import com.cyvanix.forum.sudoku.activity.ScreenTests.login
import com.cyvanix.forum.sudoku.activity.ScreenTests.runUntil
import com.cyvanix.forum.sudoku.activity.user.UserInfoActivity
import com.cyvanix.forum.sudoku.msg.request.SuCommentRequest
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.framework.database.dao.TbFileDAO
import com.cyvanix.framework.utils.ConstantUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.forum.sudoku.vivo.R
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class UserScreensTest {
    /**
     * Paired with tearDown so each test starts the shared server before it runs and stops it
     * afterwards.
     */
    @Before
    fun setUp() = ScreenTests.startServer()

    @After
    fun tearDown() = ScreenTests.stopServer()

    /** UserActivity as the drawer opens it (startActivityForResult, no extras). */
    private fun profile() = Robolectric.buildActivity(UserActivity::class.java, Intent()).setup().get()

    /** Runs the screen [from] started for a result and hands its result back. */
    private fun <T : Activity> returnFrom(from: Activity, started: T, act: (T) -> Unit) {
        // Read before act runs, because reading it takes the request off the shadow's list; this
        // way it is the request that started this child, not one the child starts later.
        val request = shadowOf(from).nextStartedActivityForResult
        act(started)
        // The child must have finished before its result is read. Polling lets any server
        // round-trip behind its done click complete, and the test fails if the child never
        // finishes.
        assertTrue(runUntil { started.isFinishing })
        // Passes back the parent's own request intent, which carries the request code, with the
        // child's code and data, so the parent's onActivityResult runs.
        shadowOf(from).receiveResult(request.intent, shadowOf(started).resultCode, shadowOf(started).resultIntent)
    }

    @Test
    fun anotherPlayersProfileShowsTheirTabsAndTakesPraise() {
        // bob's id is kept to open his profile later, and his post is made while he is the
        // logged-in player so it counts as his.
        val bob = login("bob")
        var posted = false
        UIGoHttp.go(SuCommentRequest().apply { infoFirst = Info().apply { data = "bob's first post"; sudokuCode = "level-0-001" } },
            NullResponse::class.java) { posted = true }
        // The comment request is asynchronous. Waiting here makes sure the post exists before ann
        // looks at bob's posts page, which must then list exactly one item.
        assertTrue(runUntil { posted })
        // From here on, requests carry ann's identity, so the praise below is ann praising bob.
        login("ann")
        // as a comment's head opens it: UserInfoActivity.go(activity, userId)
        val controller = Robolectric.buildActivity(UserInfoActivity::class.java, Intent().putExtra("userId", bob)).setup()
        controller.recreate()                                                 // turned, as on rotation: the pages come back from saved state
        // Taken after recreate, so everything below checks the rebuilt activity, not the first
        // one.
        val screen = controller.get()
        val name = screen.findViewById<TextView>(R.id.tvUserName)
        assertTrue(runUntil { name.text.toString() == "bob" })
        val posts = screen.findViewById<ViewPager>(R.id.viewPager).findViewById<RecyclerView>(R.id.recyclerView)
        // The posts list is the first RecyclerView found under the pager, and after the recreate
        // it must still hold bob's single post.
        assertTrue(runUntil { posts.adapter!!.itemCount == 1 })
        screen.findViewById<ViewPager>(R.id.viewPager).currentItem = 1   // the PK tab
        val pkCount = screen.findViewById<TextView>(R.id.tvPkCount)
        // The safe calls keep runUntil polling instead of throwing while the PK page's count view
        // is not yet there.
        assertTrue(runUntil { pkCount?.text?.toString() == "0" })

        click(screen.findViewById(R.id.rlLike))
        val likes = screen.findViewById<TextView>(R.id.tvLikeNum)
        // A single praise takes the count from 0 to 1.
        assertTrue(runUntil { likes.text.toString() == "1" })
        val again = Robolectric.buildActivity(UserInfoActivity::class.java, Intent().putExtra("userId", bob)).setup().get()
        assertTrue(runUntil { again.findViewById<TextView>(R.id.tvLikeNum).text.toString() == "1" })   // kept by the server
        // A fresh screen reads the praise state back, and the like icon comes up disabled because
        // ann has praised already.
        assertFalse(again.findViewById<View>(R.id.ivLike).isEnabled)
        click(again.findViewById(R.id.rlLike))                               // a second praise is refused
        assertTrue(runUntil { ShadowToast.getTextOfLatestToast() == "已经赞过了" })
        // After the refusal toast, the count is still 1.
        assertEquals("1", again.findViewById<TextView>(R.id.tvLikeNum).text.toString())
    }

    @Test
    fun anEmptyNameIsRefused() {
        login("ann")
        val me = profile()
        click(me.findViewById(R.id.llDefName))
        // The editor opens holding the current name, ann.
        val edit = follow(me, DataEditActivity::class.java)
        assertEquals("ann", edit.findViewById<EditText>(R.id.etData).text.toString())
        edit.findViewById<EditText>(R.id.etData).setText("")
        click(edit.findViewById(R.id.ivDone))
        // Done with an empty field leaves the editor open instead of finishing with a result.
        assertFalse(edit.isFinishing)
    }

    @Test
    fun aProfileEditReachesTheServerAndShowsOnReturn() {
        login("ann")
        val me = profile()
        click(me.findViewById(R.id.llDefName))
        returnFrom(me, follow(me, DataEditActivity::class.java)) {
            it.findViewById<EditText>(R.id.etData).setText("Annie")
            click(it.findViewById(R.id.ivDone))
        }
        val shown = me.findViewById<TextView>(R.id.tvDefName)
        assertTrue(runUntil { shown.text.toString() == "Annie" })       // shown from the server's answer to user/get
        // After the edit returns, the profile has set its own result to OK.
        assertEquals(Activity.RESULT_OK, shadowOf(me).resultCode)

        click(me.findViewById(R.id.llDefSex))
        returnFrom(me, follow(me, SexChooseActivity::class.java)) { click(it.findViewById(R.id.tvGirl)) }
        assertTrue(runUntil { me.findViewById<TextView>(R.id.tvDefSex).text.toString() == "女" })
        click(me.findViewById(R.id.llDefArg))
        returnFrom(me, follow(me, DateChooseActivity::class.java)) { click(it.findViewById(R.id.ivDone)) }   // the picker's first day
        // With no date touched, the picker's starting day comes back as year-month-day text.
        assertTrue(runUntil { me.findViewById<TextView>(R.id.tvDefArg).text.toString() == "2000-01-01" })
        click(me.findViewById(R.id.llDefInfo))
        returnFrom(me, follow(me, DataEditLongActivity::class.java)) {
            it.findViewById<EditText>(R.id.etData).setText("I like hard ones")
            click(it.findViewById(R.id.ivDone))
        }
        assertTrue(runUntil { me.findViewById<TextView>(R.id.tvDefInfo).text.toString() == "I like hard ones" })
    }

    @Test
    fun aPictureFromTheGalleryIsCroppedUploadedAndBecomesTheHead() {
        login("ann")
        val me = profile()
        click(me.findViewById(R.id.llDefHead))
        // Tapping the head first starts a gallery pick, which the test answers below with a media
        // content Uri.
        val pick = shadowOf(me).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(me).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        // The picked image then goes to UCropActivity, started with UCrop.REQUEST_CROP.
        val crop = shadowOf(me).nextStartedActivityForResult
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode)
        assertEquals(UCropActivity::class.java.name, crop.intent.component!!.className)
        val output = UCrop.getOutput(crop.intent)!!
        // The crop output is a fixed user_head.jpg under the app's image folder, the same path on
        // every crop.
        assertEquals(File(ConstantUtil.getImageFilesPath() + "user_head.jpg").path, output.path)
        val picture = byteArrayOf(1, 2, 3, 4)
        File(output.path!!).writeBytes(picture)   // what UCropActivity writes before it returns
        // The result carries the output Uri the way UCrop returns it, and the four bytes written
        // to that file are what must reach the server.
        shadowOf(me).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        // upload code, OSS upload to the stand-in, then updateHead; user/get brings the server's head back as an address
        assertTrue(runUntil { AppConfigUtil.USER_HEAD_URL.get<String>()?.startsWith(ServerUtil.url) == true })
        // This holds only after the upload, updateHead and the following user/get have all
        // finished.
        val head = AppConfigUtil.USER_HEAD_URL.get<String>()
        // The address's path, without its leading slash, is the object key, and the server must
        // hold exactly the bytes written above.
        assertArrayEquals(picture, StubServer.storedObject(URL(head).path.substring(1)))
        // and the screen loads the uploaded picture from there
        assertTrue(runUntil { TbFileDAO.getFileByUrl(head)?.let { File(it.path).readBytes() contentEquals picture } == true })
    }

    @Test
    fun logOutForgetsTheUserAndADeletionRequestIsSent() {
        login("ann")
        val me = profile()
        // Account deletion takes two confirmations, each made on the continue button of the most
        // recently shown dialog.
        click(me.findViewById(R.id.tvResetUser))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_win_bt_continue))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_win_bt_continue))
        // This toast appears once the server has accepted the deletion request.
        assertTrue(runUntil { ShadowToast.getTextOfLatestToast() == "申请发送成功" })

        // Log out needs one confirmation.
        click(me.findViewById(R.id.tvLogout))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_win_bt_continue))
        // Checked without polling: the screen finishes right after the confirm, with RESULT_OK.
        assertTrue(me.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(me).resultCode)
        // The stored user code is cleared, so later requests go without it.
        assertNull(AppConfigUtil.USER_CODE.get<String>())
    }
}
