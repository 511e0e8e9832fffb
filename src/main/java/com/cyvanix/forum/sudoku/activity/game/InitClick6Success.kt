/*
 * Success callback for the begin request. With Info present, it starts the SudokuView from the
 * returned time, hides the begin panel, refreshes the user state and logs a "res_play" event with
 * the code. Without Info it makes the begin button clickable and shows the price again, as the
 * failure path does.
 */
package com.cyvanix.forum.sudoku.activity.game

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.msg.response.CompleteResultResponse
import com.cyvanix.forum.sudoku.ui.SudokuView
import com.cyvanix.forum.sudoku.utils.UMengUtil

class InitClick6Success(private val listener: InitClick6Listener) :
    (CompleteResultResponse) -> Unit {
    override fun invoke(it: CompleteResultResponse) {
        val info = it.infoFirst
        listener.activity.apply {
            // A successful response with no Info is handled as a failed start.
            if (info != null) {
                findViewById<SudokuView>(R.id.sudokuView).begin(info.time)
                findViewById<LinearLayoutCompat>(R.id.llBegin).visibility = View.GONE
                updateUserState()
                UMengUtil.onEvent(this, "res_play", mapOf("code" to code))
            } else {
                findViewById<TextView>(R.id.tvBegin).isClickable = true
                findViewById<TextView>(R.id.tvBegin).text = "$price"
            }
        }
    }
}
