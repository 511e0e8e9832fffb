/*
 * Completion-result callback that accepts the info, which may be null, and does nothing with it;
 * the companion holds one shared instance.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.msg.response.CompleteResultResponse

class CompleteInfoDiscarder : (CompleteResultResponse.Info?) -> Unit {

    companion object {
        val instance = CompleteInfoDiscarder()
    }

    fun handleInfo(info: CompleteResultResponse.Info?) {
    }

    override fun invoke(p1: CompleteResultResponse.Info?) {
        handleInfo(p1)
    }
}
