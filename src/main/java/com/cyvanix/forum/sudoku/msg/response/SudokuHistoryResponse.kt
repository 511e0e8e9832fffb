/*
 * Parses a sudoku history response whose Info holds the level, a begin time, a 9×9 grid and a list
 * of GameStepDefInfo steps.
 */
package com.cyvanix.forum.sudoku.msg.response

import com.cyvanix.forum.sudoku.info.ui.GameStepDefInfo

class SudokuHistoryResponse(s: String?) : BaseResponse<SudokuHistoryResponse.Info>(s) {
    inner class Info {
        var level:Int=0
        var beginAt:Long=0
        var sudokuData = Array(9) { IntArray(9) }
        var stepDefList:MutableList<GameStepDefInfo> = ArrayList()
    }
}
