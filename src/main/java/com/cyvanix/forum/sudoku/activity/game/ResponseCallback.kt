/*
 * Runs the wrapped no-argument callback on every response, null or not, without reading the
 * response.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.msg.response.NullResponse

class ResponseCallback(private val callback: () -> Unit) : (NullResponse?) -> Unit {

    fun handleResponse(response: NullResponse?) {
        callback()
    }

    override fun invoke(p1: NullResponse?) {
        handleResponse(p1)
    }
}
