package com.cyvanix.forum.sudoku.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.dialog.NoticeDialog
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.msg.response.NoticeResponse
import com.cyvanix.framework.base.BaseApplication
import com.cyvanix.framework.listener.OnTJDialogListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        BaseApplication.init(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun aNoticeThatCantBeClosedStaysAndItsCancelLeavesTheApp() {
        val dialog = NoticeDialog(activity)
        val cancels = ArrayList<Boolean>()
        dialog.setOnTJDialogListener(object : OnTJDialogListener {   // as LauncherActivity listens
            override fun onBtCancelClick(view: View) { cancels.add(dialog.forceCantClose) }
        })
        dialog.showNotice(NoticeResponse("ok").Info().apply { title = "t"; content = "<b>c</b>"; isCantClose = true })
        val cancel = dialog.findViewById<TextView>(R.id.fw_dialog_win_bt_cancel)
        assertEquals(activity.getString(R.string.dialog_notice_bt_cant), cancel.text.toString())
        cancel.performClick()
        dialog.onBackPressed()
        assertEquals(listOf(true), cancels)                              // LauncherActivity finishes
        assertTrue(dialog.isShowing)
    }
}
