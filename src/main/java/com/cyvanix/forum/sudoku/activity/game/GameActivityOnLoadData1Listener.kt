/*
 * Continue handler for the replay dialog opened by GameActivityOnLoadData1. It sends a
 * ReplayRequest carrying the activity's code via UIGoHttp. GameActivityOnLoadData1ContinueLambda
 * then replays the board.
 */
package com.cyvanix.forum.sudoku.activity.game

import android.view.View
import com.cyvanix.forum.sudoku.msg.request.ReplayRequest
import com.cyvanix.forum.sudoku.msg.response.UserConfigResponse
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.forum.sudoku.utils.UMengUtil
import com.cyvanix.framework.listener.OnTJDialogListener

class GameActivityOnLoadData1Listener(val outer: GameActivityOnLoadData1) : OnTJDialogListener {
    override fun onBtContinueClick(view: View) {
        val request= ReplayRequest()
        request.infoFirst= request.Info().apply {
            code= outer.activity.code
        }

        UIGoHttp.go(request,UserConfigResponse::class.java,GameActivityOnLoadData1ContinueLambda(this))
        // Logged right after go is called, whatever the response turns out to be.
        UMengUtil.onEvent(outer.activity.activity,"game_more_replay_buy")
    }
}
