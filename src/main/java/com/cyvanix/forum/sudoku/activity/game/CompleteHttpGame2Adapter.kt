/*
 * Wraps a no-argument function as a NullResponse success callback, discarding the response and
 * running the function.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.msg.response.NullResponse

class CompleteHttpGame2Adapter(private val function: () -> Unit) : (NullResponse) -> Unit {
    override fun invoke(it: NullResponse) {
        function()
    }
}
