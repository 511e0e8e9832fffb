/*
 * Handles the replay response. When infoFirst is present, it shows a long toast and restarts the
 * activity's SudokuView from the returned beginTime. A null infoFirst does nothing.
 */
package com.cyvanix.forum.sudoku.activity.game

import android.widget.Toast
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.msg.response.UserConfigResponse
import com.cyvanix.forum.sudoku.ui.SudokuView
import com.cyvanix.framework.utils.Tools

class GameActivityOnLoadData1ContinueLambda(private val listener: GameActivityOnLoadData1Listener) : (UserConfigResponse) -> Unit {
    override fun invoke(it: UserConfigResponse) {
        val info= it.infoFirst
        if (info!=null) {
            Tools.showToast("操作成功",Toast.LENGTH_LONG)
            listener.outer.activity.findViewById<SudokuView>(R.id.sudokuView).replay(info.beginTime)
        }
    }
}
