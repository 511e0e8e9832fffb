/*
 * On any response, redraws the board in the game activity and then refreshes the user; the
 * response content itself is never read.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.ui.SudokuView

class SudokuRefreshCallback(private val activity: GameActivity) : (NullResponse) -> Unit {

    fun handleResponse(it: NullResponse) {
        val sudokuView = activity.findViewById<SudokuView>(R.id.sudokuView)!!
        sudokuView.refresh()
        activity.refreshUser()
    }

    override fun invoke(p1: NullResponse) {
        handleResponse(p1)
    }
}
