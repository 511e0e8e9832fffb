package com.cyvanix.forum.sudoku.activity

import android.app.Activity
import android.os.Looper
import com.cyvanix.forum.sudoku.info.SudokuInfo
import com.cyvanix.forum.sudoku.msg.request.BaseRequest
import com.cyvanix.forum.sudoku.msg.request.DateChallengeRequest
import com.cyvanix.forum.sudoku.msg.request.SudokuBeginSudokuRequest
import com.cyvanix.forum.sudoku.msg.request.SudokuCompleteRequest
import com.cyvanix.forum.sudoku.msg.request.UserLoginRequest
import com.cyvanix.forum.sudoku.msg.response.BaseResponse
import com.cyvanix.forum.sudoku.msg.response.CompleteResultResponse
import com.cyvanix.forum.sudoku.msg.response.DateChallengeResponse
import com.cyvanix.forum.sudoku.msg.response.UserLoginResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.SudokuUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.base.BaseActivity
import com.google.gson.Gson
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Players of the server stand-in, each sending the app's own requests as its phone would. */
object Players {
    /** Runs the main looper until [until] holds: server answers come from a background thread. */
    fun runUntil(millis: Long = 5000, until: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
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

    /** Today's daily challenges, as CalendarActivity asks for them. */
    fun todaysChallenges(): List<SudokuInfo> =
        send(DateChallengeRequest(SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(Date())),
            DateChallengeResponse::class.java).infoList.map { it.sudokuInfo }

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

    /** Starts [screen] with the extras under the keys its callers pass, as BaseActivity.startActivity puts them. */
    fun <T : Activity> launch(screen: Class<T>, keys: Array<String> = arrayOf(), vararg values: Any): T =
        Robolectric.buildActivity(screen, BaseActivity.toIntent(RuntimeEnvironment.getApplication(), screen, keys, *values))
            .setup().get()
}
