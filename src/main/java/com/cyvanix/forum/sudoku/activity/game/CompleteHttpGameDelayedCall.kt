/*
 * Runnable posted by CompleteHttpGameStep that delivers the completion Info to the callback's
 * function once the handler's delay has passed.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.msg.response.CompleteResultResponse

class CompleteHttpGameDelayedCall(
    private val step: CompleteHttpGameStep,
    private val info: CompleteResultResponse.Info
) : Runnable {

    override fun run() {
        step.outer.function(info)
    }

}
