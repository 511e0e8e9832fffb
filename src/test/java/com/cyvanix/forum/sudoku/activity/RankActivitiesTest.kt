package com.cyvanix.forum.sudoku.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ServerUtil
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.Players.finish
import com.cyvanix.forum.sudoku.activity.Players.launch
import com.cyvanix.forum.sudoku.activity.Players.login
import com.cyvanix.forum.sudoku.activity.Players.runUntil
import com.cyvanix.forum.sudoku.activity.Players.todaysChallenges
import com.cyvanix.framework.base.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class RankActivitiesTest {
    @Before
    fun setUp() {
        BaseApplication.init(RuntimeEnvironment.getApplication())
        ServerUtil.changeHost("127.0.0.1:${StubServer.start(0)}")
    }

    @After
    fun tearDown() = StubServer.stop()

    private fun names(list: RecyclerView): List<String> {
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() }
    }

    @Test
    fun aLeaderboardListsStoredCompletionsInTimeOrder() {
        val puzzle = todaysChallenges().first()
        login("slow"); finish(puzzle, 1100)
        login("fast"); finish(puzzle, 0)
        login("me")
        for (screen in listOf(RankCodeActivity::class.java, com.cyvanix.forum.sudoku.activity.rank.RankCodeActivity::class.java)) {
            val activity = launch(screen, arrayOf("code", "title", "color"), puzzle.code, "daily", 0xff0000)
            val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
            runUntil { list.adapter!!.itemCount == 2 }
            assertEquals(listOf("fast", "slow"), names(list))
        }
    }
}
