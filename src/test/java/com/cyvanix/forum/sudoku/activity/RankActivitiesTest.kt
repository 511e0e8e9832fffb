/*
 * Drives the ranking screens against the stub server. Each test first has named players log in and
 * finish puzzles or upload steps through Players, so the server holds the results. It then
 * launches a screen with the intent extras its callers pass and waits with runUntil until the list
 * holds the expected number of rows. setUp's Players.start gives each test a fresh server and
 * database, and tearDown's ScreenTests.stopServer lets pending HTTP and background work end first,
 * so it cannot answer into the next test.
 */
package com.cyvanix.forum.sudoku.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.Players.finish
import com.cyvanix.forum.sudoku.activity.Players.launch
import com.cyvanix.forum.sudoku.activity.Players.login
import com.cyvanix.forum.sudoku.activity.Players.rows
import com.cyvanix.forum.sudoku.activity.ScreenTests.runUntil
import com.cyvanix.forum.sudoku.activity.Players.send
import com.cyvanix.forum.sudoku.activity.Players.sendSteps
import com.cyvanix.forum.sudoku.activity.Players.challenges
import com.cyvanix.forum.sudoku.dialog.FeedbackDialog
import com.cyvanix.forum.sudoku.msg.request.SuCommentRequest
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.ui.SudokuPlayerLayout
import com.cyvanix.forum.sudoku.ui.SudokuView
import org.junit.After
import org.junit.Assert.assertEquals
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

@RunWith(RobolectricTestRunner::class)
class RankActivitiesTest {
    @Before
    fun setUp() {
        Players.start()
    }

    @After
    fun tearDown() = ScreenTests.stopServer()

    /**
     * Reads R.id.tvName of each row that rows lays out within its 1080 by 4000 area, so a list
     * taller than that yields fewer names.
     */
    private fun names(list: RecyclerView) = rows(list, R.id.tvName)

    @Test
    fun aLeaderboardListsStoredCompletionsInTimeOrder() {
        // "slow" waits 1100 ms between begin and complete, while "fast" waits 0 ms. Expecting fast
        // before slow shows the order follows play time, not the order of finishing. "me" logs in
        // last and finishes nothing, so it is not listed.
        val puzzle = challenges().first()
        login("slow"); finish(puzzle, 1100)
        login("fast"); finish(puzzle, 0)
        login("me")
        // The same extras are given to both RankCodeActivity classes, the one in this package and
        // the one under rank, and both must list the same order.
        for (screen in listOf(RankCodeActivity::class.java, com.cyvanix.forum.sudoku.activity.rank.RankCodeActivity::class.java)) {
            val activity = launch(screen, arrayOf("code", "title", "color"), puzzle.code, "daily", 0xff0000)
            val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
            runUntil { list.adapter!!.itemCount == 2 }
            assertEquals(listOf("fast", "slow"), names(list))
        }
    }

    @Test
    fun anEntryOpensItsPlayersStepsAndIsReportedWithItsId() {
        // "other" comments first and then uploads steps, so the comment carrying the steps gets id
        // 2 while the first play keeps id 1; the asserts below depend on this order.
        val puzzle = challenges().first()
        login("other")
        val comment = SuCommentRequest()                                       // a plain comment on the puzzle
        comment.infoFirst = comment.Info().apply { data = "hard one"; sudokuCode = puzzle.code }
        send(comment, NullResponse::class.java)
        finish(puzzle, 0); sendSteps(puzzle.code, puzzle.data)                   // GameActivity uploads the steps after the finish
        login("me"); finish(puzzle, 200)                                      // slower, so listed after "other"
        val activity = launch(RankCodeActivity::class.java, arrayOf("code", "title", "color"), puzzle.code, "daily", 0xff0000)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        runUntil { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("other", "me"), names(list))
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById<View>(R.id.ivFeedback).visibility)  // not my own entry
        // Tapping the video icon of the first row, "other", must open that player's step playback.
        list.getChildAt(0).findViewById<View>(R.id.ivVideo).performClick()
        val playback = shadowOf(activity).nextStartedActivity
        assertEquals(CommentSuDefActivity::class.java.name, playback.component!!.className)
        assertEquals(2, playback.getIntExtra("id", 0))                          // the comment with the steps
        // The playback screen is built from the exact intent the ranking screen started.
        val page = Robolectric.buildActivity(CommentSuDefActivity::class.java, playback).setup().get()
        val replies = page.findViewById<RecyclerView>(R.id.recyclerView)
        // Re-read on every call, because the head row and its player only exist after the list is
        // laid out; it is null until then.
        val player = { replies.getChildAt(0)?.findViewById<SudokuPlayerLayout>(R.id.sudokuPlayerLayout) }
        // the page's head row holds the step player, which loads the steps (get_step_def) and plays them to the solved board
        assertTrue(runUntil { replies.measure(0, 0); replies.layout(0, 0, 1080, 4000); player()?.let { runCatching { it.findViewById<SudokuView>(R.id.sudokuView).checkComplete() }.getOrNull() } == true })
        assertEquals(View.VISIBLE, player()!!.visibility)
        // The feedback icon of "other"'s row is visible, unlike the viewer's own row, so it can be
        // reported.
        list.getChildAt(0).findViewById<View>(R.id.ivFeedback).performClick()
        val dialog = ShadowDialog.getLatestDialog() as FeedbackDialog
        assertTrue(dialog.getContent().startsWith("code:1，"))                // the first play's id
        dialog.findViewById<View>(R.id.fw_dialog_win_bt_continue).performClick()   // no phone number asked
        val success = activity.getString(R.string.success)
        // The toast only appears once the report has gone to the server and its answer has reached
        // the main looper.
        runUntil { ShadowToast.getTextOfLatestToast() == success }
        assertEquals(success, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aLevelRankingCountsEachPlayersFinishedPuzzlesOfThatLevel() {
        val today = challenges()
        // "one" finishes today[0] once. "two" finishes today[0], yesterday's first challenge and
        // today[1]. The expected count of "2" holds only if yesterday's first challenge shares
        // today[0]'s level, so that "two" ranks first.
        login("one"); finish(today[0], 0)
        login("two"); finish(today[0], 0); finish(challenges(1)[0], 0); finish(today[1], 0)   // today[1] is of level 3
        val activity = launch(RankLevelActivity::class.java, arrayOf("level"), today[0].level)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        runUntil { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("two", "one"), names(list))
        // tvTime shows the count of finished puzzles of that level here, not a time.
        assertEquals("2", list.getChildAt(0).findViewById<TextView>(R.id.tvTime).text.toString())
    }
}
