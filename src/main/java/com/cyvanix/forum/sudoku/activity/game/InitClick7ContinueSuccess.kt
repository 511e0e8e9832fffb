/*
 * Success callback for the root_complete request; it refreshes the SudokuView and the user state
 * and ignores the response body.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.ui.SudokuView

class InitClick7ContinueSuccess(private val dialog: InitClick7Dialog) :
    (NullResponse) -> Unit {
    override fun invoke(it: NullResponse) {
        dialog.listener.activity.findViewById<SudokuView>(R.id.sudokuView).refresh()
        dialog.listener.activity.updateUserState()
    }
}
