/*
 * A callback for CompleteResultResponse.Info that ignores its argument, null or not.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.msg.response.CompleteResultResponse

class GameActivitySave1 : (CompleteResultResponse.Info?) -> Unit {
    override fun invoke(it: CompleteResultResponse.Info?) {
    }
}
