/*
 * Click handler that starts a game by sending a SudokuBeginSudokuRequest for the activity's code
 * and lock type. It disables the begin button and shows a loading text before the call.
 * InitClick6Success then hides the begin panel, or InitClick6Fail re-enables the button.
 */
package com.cyvanix.forum.sudoku.activity.game

import android.view.View
import android.widget.TextView

import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.msg.request.SudokuBeginSudokuRequest
import com.cyvanix.forum.sudoku.msg.response.CompleteResultResponse
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.utils.Tools

class InitClick6Listener(val activity: GameActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (Tools.cantOnclik()) {
            return
        }
        // Types update, level, cha and share set requestCode to "sudoku"; any other type keeps the
        // request's default requestCode.
        val request = (if (activity.type == "update"
            || activity.type == "level"
            || activity.type == "cha") {
            SudokuBeginSudokuRequest().apply {
                requestCode = "sudoku"
            }
        } else if (activity.type == "share") {
            SudokuBeginSudokuRequest().apply {
                requestCode = "sudoku"
            }
        } else {
            SudokuBeginSudokuRequest()
        })
        val info = request.Info()
        info.code = activity.code
        info.lockType = activity.lockType
        activity.apply {
            // The button stays unclickable until a callback restores it, on failure or on a
            // response without Info.
            findViewById<TextView>(R.id.tvBegin).isClickable = false
            findViewById<TextView>(R.id.tvBegin).setText(com.cyvanix.forum.sudoku.vivo.R.string.game_begin_loading)
        }

        request.infoFirst = info
        UIGoHttp.go(request, CompleteResultResponse::class.java, InitClick6Success(this),
            InitClick6Fail(this)
        )
    }

}
