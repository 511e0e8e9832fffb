/*
 * Handles the replay dialog's continue button. It builds a ReplayRequest whose Info carries the
 * activity's code and sends it through UIGoHttp. The UserConfigResponse goes to
 * GameActivityInitClick8ContinueCallback, and a purchase event is logged.
 */
package com.cyvanix.forum.sudoku.activity.game

import android.view.View
import com.cyvanix.forum.sudoku.msg.request.ReplayRequest
import com.cyvanix.forum.sudoku.msg.response.UserConfigResponse
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.forum.sudoku.utils.UMengUtil
import com.cyvanix.framework.listener.OnTJDialogListener

class GameActivityInitClick8Listener(val outer: GameActivityInitClick8) : OnTJDialogListener{
    override fun onBtContinueClick(view: View) {

        val request= ReplayRequest()
        request.infoFirst= request.Info().apply {
            code= outer.activity.code
        }
        UIGoHttp.go(request,UserConfigResponse::class.java,GameActivityInitClick8ContinueCallback(this))
        // The event is logged here without checking the response, which only the callback sees.
        UMengUtil.onEvent(outer.activity.activity,"game_more_replay_buy")
    }
}
