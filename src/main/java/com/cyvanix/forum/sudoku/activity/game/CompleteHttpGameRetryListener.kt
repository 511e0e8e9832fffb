/*
 * Continue-button handler for the retry dialog set up by CompleteHttpGameError; it calls the
 * activity's save again with the original result function.
 */
package com.cyvanix.forum.sudoku.activity.game

import android.view.View

import com.cyvanix.framework.listener.OnTJDialogListener

class CompleteHttpGameRetryListener(private val error: CompleteHttpGameError) : OnTJDialogListener {
    override fun onBtContinueClick(view: View) {
        error.activity.save(error.function)
    }
}
