/*
 * Factory that builds a new PaperUtil, bound to the game config book name, on each call.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.utils.PaperUtil

class PaperUtilFactory : () -> PaperUtil {

    companion object {
        val instance = PaperUtilFactory()
    }

    override fun invoke(): PaperUtil {
        return PaperUtil(PaperUtil.bookGameConfigName)
    }
}
