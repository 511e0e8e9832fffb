/*
 * Tests two dialogs in a bare Activity, with the local test server as host: a notice marked as
 * impossible to close, and the feedback dialog. The notice test listens to the cancel button as
 * the launcher does and checks that the dialog stays open. The feedback test checks that an empty
 * message is refused with a toast. It then checks that a filled one is sent, closing the dialog
 * and showing the server's success text.
 */
package com.cyvanix.forum.sudoku.dialog

import com.cyvanix.forum.sudoku.activity.ScreenTests
import com.cyvanix.forum.sudoku.activity.ScreenTests.runUntil
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.dialog.NoticeDialog
import app.util.ServerUtil
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.msg.response.NoticeResponse
import com.cyvanix.framework.base.BaseApplication
import com.cyvanix.framework.listener.OnTJDialogListener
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
import org.robolectric.shadows.ShadowToast
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        BaseApplication.init(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Port 0 picks a free port, and the host is changed before the feedback request is sent.
        ServerUtil.changeHost("127.0.0.1:${StubServer.start(0)}")
    }

    @After
    fun tearDown() = ScreenTests.stopServer()

    @Test
    fun aNoticeThatCantBeClosedStaysAndItsCancelLeavesTheApp() {
        val dialog = NoticeDialog(activity)
        // Records forceCantClose on each cancel click, giving both the number of cancels heard and
        // the flag's value at each.
        val cancels = ArrayList<Boolean>()
        dialog.setOnTJDialogListener(object : OnTJDialogListener {   // as LauncherActivity listens
            override fun onBtCancelClick(view: View) { cancels.add(dialog.forceCantClose) }
        })
        dialog.showNotice(NoticeResponse("ok").Info().apply { title = "t"; content = "<b>c</b>"; isCantClose = true })
        val cancel = dialog.findViewById<TextView>(R.id.fw_dialog_win_bt_cancel)
        // With isCantClose set, the cancel button carries the dialog_notice_bt_cant label.
        assertEquals(activity.getString(R.string.dialog_notice_bt_cant), cancel.text.toString())
        cancel.performClick()
        dialog.onBackPressed()
        // The back press adds no entry: only the button's cancel reached the listener.
        assertEquals(listOf(true), cancels)                              // LauncherActivity finishes
        assertTrue(dialog.isShowing)
    }

    @Test
    fun feedbackWithoutTextIsRefusedAndWithTextIsSent() {
        val dialog = FeedbackDialog(activity)                            // as the drawer's rlFeedback opens it
        dialog.showWithTip("tip", "drawer")
        val send = dialog.findViewById<View>(R.id.fw_dialog_win_bt_continue)
        // A phone number alone is not enough, so with no content the send is refused with
        // feedback_tip_2 and the dialog stays.
        dialog.findViewById<EditText>(R.id.etPhone).setText("13800000000")
        send.performClick()
        assertEquals(activity.getString(R.string.feedback_tip_2), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        dialog.setContent("no sound")
        send.performClick()
        // The dialog closes as soon as the message is sent, before the server answers, so the
        // success toast has to be polled for.
        assertFalse(dialog.isShowing)
        val success = activity.getString(R.string.success)               // the server's answer to the FeedbackRequest
        runUntil { ShadowToast.getTextOfLatestToast() == success }
        assertEquals(success, ShadowToast.getTextOfLatestToast())
    }
}
