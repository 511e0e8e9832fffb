/*
 * Continue handler for the root-answer dialog: it sends a CodeRequest built from the stored config
 * code with "sudoku" and "root_complete". InitClick7ContinueSuccess or InitClick7ContinueFail then
 * handles the outcome.
 */
package com.cyvanix.forum.sudoku.activity.game

import android.view.View

import com.cyvanix.forum.sudoku.msg.request.CodeRequest
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.listener.OnTJDialogListener

class InitClick7Dialog(val listener: InitClick7Listener) : OnTJDialogListener {
    override fun onBtContinueClick(view: View) {
        // The code is read from configInfo, the same object CompleteHttpGameStep persists, not
        // from activity.code.
        val request = CodeRequest(listener.activity.configInfo.code, "sudoku", "root_complete")
        UIGoHttp.go(
            request,
            NullResponse::class.java,
            InitClick7ContinueSuccess(this),
            InitClick7ContinueFail(this)
        )
    }

}
