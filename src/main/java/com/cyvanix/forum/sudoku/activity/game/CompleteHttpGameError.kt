/*
 * Failure callback for a completion request. It does nothing while the activity is finishing;
 * otherwise it opens either the reward dialog or the retry dialog.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.msg.response.CompleteResultResponse

class CompleteHttpGameError(
    val activity: GameActivity,
    val function: (CompleteResultResponse.Info) -> Unit
) : (CompleteResultResponse?) -> Unit {
    override fun invoke(it: CompleteResultResponse?) {
        if (!activity.isFinishing) {
            // A null response makes this comparison false, so failures without a body go to the
            // retry dialog.
            if (it?.resultCode == "no_money") {
                activity.rewardDialog.show()
            } else {
                // The listener keeps this object, so a retry calls save with the same result
                // function.
                activity.retryDialog.setOnTJDialogListener(CompleteHttpGameRetryListener(this))
                activity.retryDialog.show()
            }
        }
    }
}
