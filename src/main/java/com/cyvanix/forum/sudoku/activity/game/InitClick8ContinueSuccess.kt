/*
 * Success callback for a user config response. When the response has Info, it shows a fixed toast
 * and replays the SudokuView from the returned beginTime. A response without Info does nothing.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.msg.response.UserConfigResponse
import com.cyvanix.forum.sudoku.ui.SudokuView
import com.cyvanix.framework.utils.Tools

class InitClick8ContinueSuccess(private val dialog: InitClick8Dialog) :
    (UserConfigResponse) -> Unit {
    override fun invoke(it: UserConfigResponse) {
        val info = it.infoFirst
        if(info!=null){
            Tools.showToast("操作成功")
            dialog.listener.activity.findViewById<SudokuView>(R.id.sudokuView).replay(info.beginTime)
        }
    }
}
