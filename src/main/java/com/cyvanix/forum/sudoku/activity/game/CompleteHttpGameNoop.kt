/*
 * Callback that ignores the completion Info, for callers that need no result handling.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.msg.response.CompleteResultResponse

object CompleteHttpGameNoop : (CompleteResultResponse.Info?) -> Unit {
    override fun invoke(p1: CompleteResultResponse.Info?) {

    }
}
