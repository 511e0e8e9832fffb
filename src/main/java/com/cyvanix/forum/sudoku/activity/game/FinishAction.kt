/*
 * Action that closes the game activity when it is invoked.
 */
package com.cyvanix.forum.sudoku.activity.game

class FinishAction(private val activity: GameActivity) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}
