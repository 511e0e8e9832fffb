/*
 * Logs the click, then opens the replay dialog at half the game price. Confirming sends a replay
 * request for the current game code. If the reply carries info, it shows a success toast and
 * restarts the board from the returned begin time.
 */
package com.cyvanix.forum.sudoku.activity.game

import android.view.View
import app.util.AppUtils
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.msg.request.ReplayRequest
import com.cyvanix.forum.sudoku.msg.response.UserConfigResponse
import com.cyvanix.forum.sudoku.ui.SudokuView
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.forum.sudoku.utils.UMengUtil
import com.cyvanix.framework.listener.OnTJDialogListener

class ReplayDialogAction(private val activity: GameActivity) : () -> Unit {

    override fun invoke() {
        UMengUtil.onEvent(activity.getActivity(), "game_more_replay_click")
        // The listener is set before the dialog is shown, so the continue button already has its
        // handler when the dialog appears.
        activity.getReplayDialogOf().setOnTJDialogListener(object : OnTJDialogListener {
            override fun onBtContinueClick(view: View) {
                val request = ReplayRequest()
                val info = request.Info()
                info.code = activity.getCode()
                request.setInfoFirst(info)
                
                UIGoHttp.go(request, UserConfigResponse::class.java) { response ->
                    val infoResp = response.getInfoFirst()
                    if (infoResp != null) {
                        AppUtils.showToast("操作成功")
                        val sudokuView = activity.findViewById<SudokuView>(R.id.sudokuView)!!
                        sudokuView.restart(infoResp.beginTime)
                    }
                }
                // This event is logged as soon as the request is sent, not when the reply arrives.
                UMengUtil.onEvent(activity.getActivity(), "game_more_replay_buy")
            }
        })
        // The replay is offered at half the price
        activity.getReplayDialogOf().show(activity.getPriceOf() / 2)
    }
}
