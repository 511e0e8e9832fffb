/*
 * Empty activity: it sets no layout and loads no data.
 */
package com.cyvanix.forum.sudoku.activity

class ShareSudokuActivity : AppActivity() {

    override fun onInitView() {

    }

    override fun onLoadData() {

    }

}
