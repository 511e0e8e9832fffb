/*
 * Drives TutorialActivity under Robolectric through both ways in. On the first run, solving every
 * step and tapping the win dialog's continue button clears IS_FIRST_TUTORIAL, starts IndexActivity
 * and finishes. On a later visit the skip link is invisible and back only finishes. Each test
 * builds from the shared controller field, and settle advances the main looper's virtual clock so
 * delayed steps run before the next tap.
 */
package com.cyvanix.forum.sudoku.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.index.IndexActivity
import com.cyvanix.forum.sudoku.ui.SudokuTutorialView
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.framework.utils.Tools
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The interactive tutorial, opened by LauncherActivity on the first run and from the drawer later. */
@RunWith(RobolectricTestRunner::class)
class TutorialActivityTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own unstarted
     * controller and can set the first-run flag before calling setup().
     */
    private val controller = Robolectric.buildActivity(TutorialActivity::class.java)
    private val activity get() = controller.get()

    private fun settle(ms: Long = 4000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun click(id: Int, root: View = activity.window.decorView) {
        // Tools.cantOnclik reads the shared double-tap guard. Each pass moves the virtual clock a
        // minute forward until the guard clears, then one more second passes before the tap.
        while (Tools.cantOnclik()) settle(60_000)
        settle(1000)
        root.findViewById<View>(id).performClick()
        settle()
    }

    /** A key of the number pad, once the board has drawn a frame (the frame picks the step's cell). */
    private fun press(key: Int) {
        val board = activity.findViewById<SudokuTutorialView>(R.id.sudokuView)
        // Drawing into an offscreen bitmap of the view's own size runs its draw pass before the
        // key is pressed. A view still at zero width or height would make createBitmap throw.
        board.draw(Canvas(Bitmap.createBitmap(board.width, board.height, Bitmap.Config.ARGB_8888)))
        activity.findViewById<View>(key).performClick()
        settle()
    }

    @Test
    fun solvingTheTutorialOnTheFirstRunOpensTheMainScreen() {
        assertTrue(AppConfigUtil.IS_FIRST_TUTORIAL.get())
        controller.setup()
        settle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvSkip).visibility)
        click(R.id.tvNext)
        assertFalse(activity.findViewById<View>(R.id.tvNext2).isClickable)            // hidden until the first three steps are solved
        for (key in listOf(R.id.tvNum5, R.id.tvNum8, R.id.tvNum6)) press(key)        // a box, a row and a column each missing one digit
        click(R.id.tvNext2)
        for (key in listOf(R.id.tvNum9, R.id.tvNum3, R.id.tvNum1)) press(key)        // then the whole board
        // The sixth key completes the board, so the newest dialog is the win dialog, and its
        // continue button finishes the first-run path.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.fw_dialog_win_bt_continue).performClick()
        settle()

        assertFalse(AppConfigUtil.IS_FIRST_TUTORIAL.get())
        assertEquals(IndexActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun openedAgainFromTheMenuBackOnlyClosesIt() {
        AppConfigUtil.IS_FIRST_TUTORIAL.set(false)
        controller.setup()
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.tvSkip).visibility)
        click(R.id.ivBack)
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
