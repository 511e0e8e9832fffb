/*
 * Dialog listener that, when continue is clicked, asks the game activity to save progress and
 * passes on the callback that receives the completion info.
 */
package com.cyvanix.forum.sudoku.activity.game

import android.view.View
import com.cyvanix.forum.sudoku.msg.response.CompleteResultResponse
import com.cyvanix.framework.listener.OnTJDialogListener

class ContinueDialogListener(
    private val activity: GameActivity,
    private val callback: (CompleteResultResponse.Info) -> Unit
) : OnTJDialogListener {

    override fun onBtContinueClick(view: View) {
        activity.saveProgress(callback)
    }
}
