/*
 * A callback for NullResponse whose invoke discards the response.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.msg.response.NullResponse

class GameActivitySave21 : (NullResponse) -> Unit {
    override fun invoke(it: NullResponse) {
    }

}
