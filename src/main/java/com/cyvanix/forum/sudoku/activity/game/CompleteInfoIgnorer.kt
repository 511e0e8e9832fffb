/*
 * Completion-result callback whose invoke forwards the possibly null info to handleInfo, which
 * takes no action; a shared instance sits in the companion.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.msg.response.CompleteResultResponse

class CompleteInfoIgnorer : (CompleteResultResponse.Info?) -> Unit {

    companion object {
        val instance = CompleteInfoIgnorer()
    }

    fun handleInfo(info: CompleteResultResponse.Info?) {
    }

    override fun invoke(p1: CompleteResultResponse.Info?) {
        handleInfo(p1)
    }
}
