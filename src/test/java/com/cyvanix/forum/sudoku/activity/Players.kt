package com.cyvanix.forum.sudoku.activity

import com.cyvanix.forum.sudoku.activity.ScreenTests.runUntil
import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ServerUtil
import com.cyvanix.forum.sudoku.info.SudokuInfo
import com.cyvanix.forum.sudoku.info.ui.GameStepDefInfo
import com.cyvanix.forum.sudoku.msg.request.BaseRequest
import com.cyvanix.forum.sudoku.msg.request.CodeRequest
import com.cyvanix.forum.sudoku.msg.request.NullRequest
import com.cyvanix.forum.sudoku.msg.request.DateChallengeRequest
import com.cyvanix.forum.sudoku.msg.request.SudokuBeginSudokuRequest
import com.cyvanix.forum.sudoku.msg.request.SudokuCompleteRequest
import com.cyvanix.forum.sudoku.msg.request.SudokuUpdateStepRequest
import com.cyvanix.forum.sudoku.msg.request.UserLoginRequest
import com.cyvanix.forum.sudoku.msg.response.BaseResponse
import com.cyvanix.forum.sudoku.msg.response.CompleteResultResponse
import com.cyvanix.forum.sudoku.msg.response.DateChallengeResponse
import com.cyvanix.forum.sudoku.msg.response.MatchingPkResponse
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.msg.response.UserLoginResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.SudokuUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.base.BaseActivity
import com.cyvanix.framework.base.BaseApplication
import com.cyvanix.framework.database.TJDataBaseHelper
import com.google.gson.Gson
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/** Players of the server stand-in, each sending the app's own requests as its phone would. */
object Players {
    /** A fresh server stand-in, and the database that TJApplication describes opened anew for this test. */
    fun start() {
        BaseApplication.init(RuntimeEnvironment.getApplication())
        TJDataBaseHelper.destroy()
        ServerUtil.changeHost("127.0.0.1:${StubServer.start(0)}")
    }

    fun <T : BaseResponse<*>> send(request: BaseRequest<*>, type: Class<T>): T {
        var answer: T? = null
        var failed = false
        UIGoHttp.go(request, type, { answer = it }, { failed = true })
        runUntil { answer != null || failed }
        return answer ?: throw AssertionError("${request.parameter} failed")
    }

    /** A quick login (type 1) under the code [name], as UserHelper's loginByFast sends it. */
    fun login(name: String): UserLoginResponse.Info {
        AppConfigUtil.USER_CODE.set(name)
        val request = UserLoginRequest().apply { setInfo(name, null, 1) }
        return send(request, UserLoginResponse::class.java).infoFirst!!.also { AppConfigUtil.USER_ID.set(it.id) }
    }

    /** The daily challenges of [daysAgo] days before today, as CalendarActivity asks for them. */
    fun challenges(daysAgo: Int = 0): List<SudokuInfo> {
        val day = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(Date(System.currentTimeMillis() - daysAgo * 86400000L))
        return send(DateChallengeRequest(day), DateChallengeResponse::class.java).infoList.map { it.sudokuInfo }
    }

    fun solve(board: Array<IntArray>) = SudokuUtil().getSolutions(board).first()

    /** Buys [puzzle] and sends its solution [millis] later, as GameActivity does. */
    fun finish(puzzle: SudokuInfo, millis: Long) {
        val begin = SudokuBeginSudokuRequest()
        begin.infoFirst = begin.Info().apply { code = puzzle.code }
        send(begin, CompleteResultResponse::class.java)
        Thread.sleep(millis)
        val complete = SudokuCompleteRequest("complete_v3")
        complete.infoFirst = complete.Info().apply { code = puzzle.code; data = Gson().toJson(solve(puzzle.data)) }
        send(complete, CompleteResultResponse::class.java)
    }

    /** Buys a ticket, is matched and sends its steps and the solution [millis] after the start, as GamePkActivity does; returns the board. */
    fun race(millis: Long): Array<IntArray> {
        send(NullRequest("sudoku", "buy_pk_ticket"), NullResponse::class.java)
        val match = send(NullRequest("sudoku", "matching_pk_player"), MatchingPkResponse::class.java)
        send(CodeRequest(match.sudokuCode, "sudoku", "begin_pk"), CompleteResultResponse::class.java)
        Thread.sleep(millis)
        val board = Gson().fromJson(match.sudokuData, Array<IntArray>::class.java)
        val answer = solve(board)
        sendSteps(match.sudokuCode, board)
        val complete = SudokuCompleteRequest("complete_pk_v2")
        complete.infoFirst = complete.Info().apply { code = match.sudokuCode; data = Gson().toJson(answer) }
        send(complete, CompleteResultResponse::class.java)
        return board
    }

    /** The steps that fill [board] (puzzle [code]), as GameActivity and GamePkActivity upload them. */
    fun sendSteps(code: String, board: Array<IntArray>) {
        val answer = solve(board)
        val steps = SudokuUpdateStepRequest()                                   // an entry every 10 ms, as SudokuConfigInfo records them
        val entries = (0..80).filter { board[it / 9][it % 9] == 0 }
            .map { GameStepDefInfo().apply { row = it / 9; col = it % 9; num = answer[row][col]; time = 10 } }
        steps.infoFirst = steps.Info().apply { this.code = code; stepDef = Gson().toJson(entries) }
        send(steps, NullResponse::class.java)
    }

    /** The text of view [id] in each row of [list], laid out in full. */
    fun rows(list: RecyclerView, id: Int): List<String> {
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    /** Starts [screen] with the extras under the keys its callers pass, as BaseActivity.startActivity puts them. */
    fun <T : Activity> launch(screen: Class<T>, keys: Array<String> = arrayOf(), vararg values: Any): T =
        Robolectric.buildActivity(screen, BaseActivity.toIntent(RuntimeEnvironment.getApplication(), screen, keys, *values))
            .setup().get()
}
