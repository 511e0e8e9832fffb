/*
 * Same wrapping for a nullable NullResponse, so it fits failure callbacks that may receive null.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.msg.response.NullResponse

class CompleteHttpGame2Ignore(private val function: () -> Unit) : (NullResponse?) -> Unit {
    override fun invoke(p1: NullResponse?) {
        function()
    }
}
