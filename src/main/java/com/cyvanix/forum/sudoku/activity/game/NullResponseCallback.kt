/*
 * Adapts a no-argument callback into a response callback: the response is ignored and the callback
 * runs once per invocation.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.msg.response.NullResponse

class NullResponseCallback(private val callback: () -> Unit) : (NullResponse) -> Unit {

    fun handleResponse(it: NullResponse) {
        callback()
    }

    override fun invoke(p1: NullResponse) {
        handleResponse(p1)
    }
}
