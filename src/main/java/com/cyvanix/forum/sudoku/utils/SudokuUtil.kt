/*
 * Checks 9x9 Sudoku grids for rule conflicts and looks for their solutions with a dancing-links
 * solver. Any cell whose value is at or below emptyValue counts as blank and is skipped.
 */
package com.cyvanix.forum.sudoku.utils

import base.kit.app.common.util.DancingLinks

class SudokuUtil(private val emptyValue:Int = 0) {
    private val size = 9

    fun isValid(data: Array<IntArray>): Boolean {
        for (i in 0 until size) {
            for (j in 0 until size) {
                if (!isCellValid(data, i, j)) {
                    return false
                }
            }
        }
        return true
    }

    fun isCellValid(board: Array<IntArray>, row: Int, col: Int): Boolean {
        val value = board[row][col]
        if (value <= emptyValue) return true

        // 获取当前单元格所在的 3x3 小区域的行列起始位置
        val startRow = (row / 3) * 3
        val startCol = (col / 3) * 3

        // One index walks the row, the column and the box together. For i = 5 in the box starting
        // at (3, 6), the box cell is (3 + 5/3, 6 + 5%3) = (4, 8). The checked cell itself is
        // replaced by emptyValue so it is never compared with itself.
        for (i in 0 until size) {
            // 检查行
            val rowVal = if (i == col) emptyValue else board[row][i]
            // 检查列
            val colVal = if (i == row) emptyValue else board[i][col]
            // 检查小区域
            val boxRowIndex = startRow + i / 3
            val boxColIndex = startCol + i % 3
            val boxVal = if (boxRowIndex == row && boxColIndex == col) emptyValue else board[boxRowIndex][boxColIndex]
            if (rowVal == value || colVal == value || boxVal == value) {
                return false
            }
        }
        return true
    }

    /**
     * 检查数独是否有唯一解。
     *
     * @param board 输入的一个 9x9 的整型二维数组，表示数独的初始状态。
     * @return 如果数独有唯一解，返回 true；否则返回 false。
     */
    fun hasUniqueSolution(board: Array<IntArray>): Boolean {
        return getSolutions(board).size == 1
    }

    fun getSolutions(board: Array<IntArray>): List<Array<IntArray>> {
        // 9*9*9+1 = 730 and 9*4*9 = 324. These match the 729 cell-digit choices and 324
        // constraints of the usual exact-cover form of Sudoku.
        val dlx = DancingLinks(size*size*size+1,size * 4 * size)
        // hasUniqueSolution only needs to tell one solution from more than one, so stopping at two
        // is enough.
        dlx.limit = 2
        dlx.grid = board
        return dlx.getSolutions()
    }
}
