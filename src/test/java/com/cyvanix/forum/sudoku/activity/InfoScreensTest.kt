/*
 * Tests three standalone screens and dialogs against StubServer, set as the app's host for each
 * test. The About test checks the version text and the tap count that opens the host dialog. It
 * then checks that the host typed there becomes ServerUtil.url. The privacy test reads the URL its
 * WebView loaded and opens the same asset. The rating test follows RateDialog's two ways out: the
 * store intent, then the feedback dialog. It polls until the server's answer shows as a toast.
 */
package com.cyvanix.forum.sudoku.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import app.dialog.RateDialog
import app.util.ServerUtil
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.dialog.FeedbackDialog
import com.cyvanix.framework.utils.Tools
import org.junit.After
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
import java.time.Duration

/** About with its hidden server switch, the privacy page and the rating prompt. */
@RunWith(RobolectricTestRunner::class)
class InfoScreensTest {
    @Before
    fun setUp() { ServerUtil.changeHost("127.0.0.1:${StubServer.start(0)}") }

    @After
    fun tearDown() = ScreenTests.stopServer()

    /**
     * Moves the main looper's clock on by one second and runs any posted work due within it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun eightTapsOnTheAboutIconOpenTheServerSwitch() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("3.1.5", activity.findViewById<TextView>(R.id.tvContentVersion).text.toString())   // the manifest's versionName
        val icon = activity.findViewById<View>(R.id.ivRoot)
        repeat(7) { icon.performClick() }
        // Seven taps show no dialog yet; only the eighth opens it.
        assertNull(ShadowDialog.getLatestDialog())
        icon.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etIp).setText("127.0.0.1:8124")
        dialog.findViewById<View>(R.id.fw_dialog_win_bt_continue).performClick()
        assertEquals("http://127.0.0.1:8124/sudoku", ServerUtil.url)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun thePrivacyScreenLoadsItsBundledPage() {
        val activity = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        val url = shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        assertEquals("file:///android_asset/html/privacy_policy_en.htm", url)   // the device is not in CN
        // Removing the URL's asset prefix leaves html/privacy_policy_en.htm. Finding the closing
        // html tag shows that the whole bundled page could be read.
        val page = activity.assets.open(url.removePrefix("file:///android_asset/")).reader().readText()
        assertTrue(page.contains("</html>", ignoreCase = true))
    }

    @Test
    fun rateOpensTheStorePageAndItsFeedbackLinkSendsFeedback() {
        // A plain Activity is enough to host the dialog and record the activity its button starts.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = RateDialog(activity)                              // as IndexGameFragment shows it
        dialog.show()
        dialog.findViewById<View>(R.id.fw_dialog_win_bt_continue).performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=${activity.packageName}", store.dataString)

        // The same dialog is shown again to reach its feedback link.
        dialog.show()
        // While Tools.cantOnclik() holds, the looper's clock moves on a minute at a time, so the
        // feedback tap below comes after that guard ends.
        while (Tools.cantOnclik()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        idle()
        dialog.findViewById<View>(R.id.tvFeedback).performClick()
        val feedback = ShadowDialog.getLatestDialog() as FeedbackDialog
        feedback.setContent("more levels")
        feedback.findViewById<EditText>(R.id.etPhone).setText("13800000000")
        feedback.findViewById<View>(R.id.fw_dialog_win_bt_continue).performClick()
        val success = activity.getString(R.string.success)              // the server's answer
        // The feedback answer comes back asynchronously, so the looper is idled for up to five
        // seconds until the latest toast shows the success text.
        val end = System.currentTimeMillis() + 5000
        while (ShadowToast.getTextOfLatestToast() != success && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(5)
        }
        assertEquals(success, ShadowToast.getTextOfLatestToast())
    }
}
