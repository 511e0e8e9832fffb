/*
 * Success callback for a completion request: it hands the response, wrapped in a
 * CompleteHttpGameStep, to the activity's completeHttpGame2. The step later reads this object's
 * activity, beginTime and function.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.msg.response.CompleteResultResponse

class CompleteHttpGameCallback(
    val activity: GameActivity,
    val beginTime: Long,
    val function: (CompleteResultResponse.Info) -> Unit
) : (CompleteResultResponse) -> Unit {
    override fun invoke(it: CompleteResultResponse) {
        activity.completeHttpGame2(CompleteHttpGameStep(this, it))
    }
}
