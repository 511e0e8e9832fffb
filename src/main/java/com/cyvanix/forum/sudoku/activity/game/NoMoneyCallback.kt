/*
 * Response callback that reacts only to the "no_money" result code by refreshing the user and then
 * showing the reward dialog; any other or null response is ignored.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.msg.response.NullResponse

class NoMoneyCallback(private val activity: GameActivity) : (NullResponse?) -> Unit {

    fun handleResponse(response: NullResponse?) {
        if (response?.resultCode == "no_money") {
            activity.refreshUser()
            activity.getRewardDialogOf().show()
        }
    }

    override fun invoke(p1: NullResponse?) {
        handleResponse(p1)
    }
}
