/*
 * Activity shell whose view setup and data loading hooks do nothing.
 */
package com.cyvanix.forum.sudoku.activity.group

import com.cyvanix.forum.sudoku.activity.AppActivity

class ShareSudokuActivity : AppActivity() {

    override fun onInitView() {

    }

    override fun onLoadData() {

    }
}
