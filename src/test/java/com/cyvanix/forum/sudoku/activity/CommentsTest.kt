/*
 * Walks the comment screens and the puzzle chooser with a logged-in user, driving each screen by
 * clicks and polling until server answers show. The first test adds a comment and likes it, then
 * replies from its detail screen and collects it. It then finds the comment again through
 * CollectionActivity. Results between screens are passed by hand through Robolectric's shadows,
 * because the activities are built separately. The texts helper forces a fixed layout so that
 * adapter rows exist as child views before they are searched or clicked. The other tests check
 * that only a begun puzzle is offered for a question, and that GameAskActivity.toActivity starts
 * the ask screen.
 */
package com.cyvanix.forum.sudoku.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import app.sudoku.dao.SudokuDao
import com.cyvanix.forum.sudoku.activity.game.GameAskActivity
import com.cyvanix.forum.sudoku.activity.me.CollectionActivity
import com.cyvanix.forum.sudoku.database.obj.SudokuObj
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.google.gson.Gson
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvanix.forum.sudoku.activity.ScreenTests.click
import com.cyvanix.forum.sudoku.activity.ScreenTests.follow
import com.cyvanix.forum.sudoku.activity.ScreenTests.login
import com.cyvanix.forum.sudoku.activity.ScreenTests.runUntil
import com.cyvanix.forum.sudoku.vivo.R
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
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class CommentsTest {
    /**
     * The id login gives for "ann"; the profile opened from the comment's head must carry it.
     */
    private var me = 0

    @Before
    fun setUp() {
        ScreenTests.startServer()
        me = login("ann")
    }

    @After
    fun tearDown() = ScreenTests.stopServer()

    /**
     * Collects the text of every TextView under the list after an exact 1080 by 4000 layout, which
     * binds and attaches the adapter's rows so their views and holders can be found.
     */
    private fun texts(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v is TextView) out.add(v.text.toString())
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(list)
        return out
    }

    @Test
    fun aCommentAddedShowsInTheListWithItsLikeAndAReplyUnderIt() {
        // as GameActivity opens it: CommentSuActivity.toActivity(activity, code)
        val list = Robolectric.buildActivity(CommentSuActivity::class.java,
            Intent().putExtra("code", "level-0-001")).setup().get()
        click(list.findViewById<View>(R.id.ivAdd))
        val add = follow(list, CommentSuAddActivity::class.java)
        add.findViewById<EditText>(R.id.etData).setText("too")
        click(add.findViewById<View>(R.id.ivDone))
        // "too" has three characters.
        assertTrue(!add.isFinishing)                                     // under five characters: refused
        add.findViewById<EditText>(R.id.etData).setText("a nice start")
        click(add.findViewById<View>(R.id.ivDone))
        assertTrue(runUntil { add.isFinishing })
        val result = shadowOf(add).resultIntent
        // The list only gets the add screen's answer when the test passes the result intent back
        // against the request the list started.
        shadowOf(list).receiveResult(shadowOf(list).nextStartedActivityForResult.intent, Activity.RESULT_OK, result)
        val recycler = list.findViewById<RecyclerView>(R.id.recyclerView)
        // The list fills only once the server answers, so the test waits for its single row.
        assertTrue(runUntil { recycler.adapter!!.itemCount == 1 })
        assertTrue(texts(recycler).contains("a nice start"))
        click(recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.tvLike))
        assertTrue(runUntil { texts(recycler).contains("1") })          // one like, counted by the server

        // open it and reply
        click(recycler.findViewHolderForAdapterPosition(0)!!.itemView)
        val def = follow(list, CommentSuDefActivity::class.java)
        click(def.findViewById<View>(R.id.ivComment))
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etData).setText("thank you!")
        click(dialog.findViewById<View>(R.id.fw_dialog_win_bt_continue))
        val replies = def.findViewById<RecyclerView>(R.id.recyclerView)
        // One reply gives three rows: position 0 holds the comment and position 2 the reply, as
        // the head clicks below rely on.
        assertTrue(runUntil { replies.adapter!!.itemCount == 3 })
        assertTrue(texts(replies).containsAll(listOf("a nice start", "thank you!")))
        click(replies.findViewHolderForAdapterPosition(2)!!.itemView.findViewById(R.id.ivHead))   // a reply's head: no profile
        click(replies.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.ivHead))   // the comment's: its author's
        // The reply's head starts nothing, so the next started activity is the comment author's
        // profile, carrying the id from login.
        assertEquals(me, shadowOf(def).nextStartedActivity.getIntExtra("userId", 0))
        click(def.findViewById(R.id.ivCollection))                      // collect it
        val star = def.findViewById<ImageView>(R.id.ivCollection)
        // The star changes only after the server's answer, so the test polls the drawable's
        // resource id until it is the "on" icon.
        assertTrue(runUntil { shadowOf(star.drawable).createdFromResId == R.drawable.ic_comment_collection_on })
        // Collecting also sets this screen's result to RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(def).resultCode)

        // the Me screen's collection lists it, and opened from there it shows as collected once the server has answered
        val collection = Robolectric.buildActivity(CollectionActivity::class.java).setup().get()
        val collected = collection.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(runUntil { collected.adapter!!.itemCount == 1 })
        // Called only for its layout, which creates the holder clicked next.
        texts(collected)
        click(collected.findViewHolderForAdapterPosition(0)!!.itemView)
        val again = follow(collection, CommentSuDefActivity::class.java)
        // Three rows again: the comment and the reply are reloaded from the server for this new
        // screen.
        assertTrue(runUntil { again.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 3 })
        assertEquals(R.drawable.ic_comment_collection_on, shadowOf(again.findViewById<ImageView>(R.id.ivCollection).drawable).createdFromResId)
    }

    @Test
    fun onlyABegunPuzzleIsOfferedForAQuestionAndPickingItReturnsItsBoard() {
        // A board with 1 to 9 on the diagonal and 0 in every other cell; both stored puzzles share
        // it.
        val board = Array(9) { r -> IntArray(9) { c -> if (r == c) r + 1 else 0 } }
        SudokuDao.insertSudokus(listOf("level-0-001", "level-0-002").map { SudokuObj().apply { code = it; type = "level"; data = board } })
        // Only level-0-001 gets a saved config marked as begun, so level-0-002 must be left out of
        // the chooser.
        PaperUtil(PaperUtil.bookGameConfigName).write("level-0-001", SudokuConfigInfo(board, 0).apply { isBegin = true })   // as a game in progress saves it
        // as a question's board is chosen: SudokuChooseActivity.toActivity(activity, requestCode)
        val chooser = Robolectric.buildActivity(SudokuChooseActivity::class.java, Intent()).setup().get()
        val list = chooser.findViewById<RecyclerView>(R.id.recyclerView)
        // Forces the layout so the row at position 1 has a view holder.
        texts(list)
        assertEquals(2, list.adapter!!.itemCount)                        // the title and the begun puzzle
        click(list.findViewHolderForAdapterPosition(1)!!.itemView)
        assertTrue(chooser.isFinishing)
        // The chosen board comes back as Gson JSON in the "data" extra, so it must equal a fresh
        // serialisation of the same array.
        assertEquals(Gson().toJson(board), shadowOf(chooser).resultIntent.getStringExtra("data"))
    }

    @Test
    fun aQuestionsAnswerButtonOpensTheAskScreen() {
        val host = Robolectric.buildActivity(ThemeActivity::class.java).setup().get()      // any screen: it sends no request
        // Only the started component is checked below, not the extras passed here.
        GameAskActivity.toActivity(host, "level-0-001", "[]", -1, "赏金答案", 0)   // as a forum question's tvGo does
        assertEquals(GameAskActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }
}
