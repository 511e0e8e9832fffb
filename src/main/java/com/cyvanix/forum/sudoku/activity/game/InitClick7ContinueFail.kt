/*
 * Failure callback for the root_complete request; only a "no_money" result refreshes the user
 * state and opens the reward dialog, and other failures, including null, are ignored.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.msg.response.NullResponse

class InitClick7ContinueFail(private val dialog: InitClick7Dialog) : (NullResponse?) -> Unit {
    override fun invoke(it: NullResponse?) {
        if (it?.resultCode == "no_money") {
            dialog.listener.activity.updateUserState()
            dialog.listener.activity.rewardDialog.show()
        }
    }
}
