/*
 * Response callback that receives a non-null response and takes no action; the companion keeps one
 * shared instance.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.msg.response.NullResponse

class NullResponseChecker : (NullResponse) -> Unit {

    companion object {
        val instance = NullResponseChecker()
    }

    fun handleResponse(it: NullResponse) {
    }

    override fun invoke(p1: NullResponse) {
        handleResponse(p1)
    }
}
