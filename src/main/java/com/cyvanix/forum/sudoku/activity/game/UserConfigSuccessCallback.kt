/*
 * Handles a user config reply: if it has a first info, shows a success toast and restarts the
 * board from that info's begin time.
 */
package com.cyvanix.forum.sudoku.activity.game

import app.util.AppUtils
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.msg.response.UserConfigResponse
import com.cyvanix.forum.sudoku.ui.SudokuView

class UserConfigSuccessCallback(private val activity: GameActivity) : (UserConfigResponse) -> Unit {

    fun handleResponse(it: UserConfigResponse) {
        val info = it.getInfoFirst()
        if (info != null) {
            AppUtils.showToast("操作成功")
            // The !! throws if the activity's layout has no view with the sudokuView id.
            val sudokuView = activity.findViewById<SudokuView>(R.id.sudokuView)!!
            sudokuView.restart(info.beginTime)
        }
    }

    override fun invoke(p1: UserConfigResponse) {
        handleResponse(p1)
    }
}
