/*
 * Unit tests for the board checker and the solver, with no Android involved. Boards are 9×9
 * IntArrays built from digit strings, with 0 for an empty cell. puzzle() blanks the solved board
 * wherever the mask has '.', giving a puzzle with one solution. The tests check whole boards and
 * single cells for clashes, and count solutions for that puzzle and for an empty board.
 */
package com.cyvanix.forum.sudoku.utils

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SudokuUtilTest {
    private val solved = arrayOf(
        "534678912", "672195348", "198342567", "859761423", "426853791",
        "713924856", "961537284", "287419635", "345286179"
    )

    /**
     * Each char minus '0' gives its digit, so '5' becomes 5.
     */
    private fun board(rows: Array<String>) = Array(9) { r -> IntArray(9) { c -> rows[r][c] - '0' } }

    /** The solved board with cells blanked where [mask] has a '.', as a puzzle with one solution. */
    private fun puzzle() = board(solved).also { b ->
        val mask = arrayOf(
            "xx..x....", "x..xxx...", ".xx....x.", "x...x...x", "x..x.x..x",
            "x...x...x", ".x....xx.", "...xxx..x", "....x..xx"
        )
        // Cells marked 'x' keep their solved digit.
        for (r in 0 until 9) for (c in 0 until 9) if (mask[r][c] == '.') b[r][c] = 0
    }

    @Test
    fun aSolvedBoardIsValid() {
        assertTrue(SudokuUtil().isValid(board(solved)))
        // Blank cells don't count against validity, so the partly blank puzzle still passes.
        assertTrue(SudokuUtil().isValid(puzzle()))
    }

    @Test
    fun aCellBreakingItsRowColumnOrBoxIsRefused() {
        val util = SudokuUtil()
        val rowClash = puzzle().also { it[0][2] = 5 }       // 5 already at (0,0)
        assertFalse(util.isCellValid(rowClash, 0, 2))
        val columnClash = puzzle().also { it[2][0] = 4 }    // 4 at (4,0), other box
        assertFalse(util.isCellValid(columnClash, 2, 0))
        val boxClash = puzzle().also { it[8][6] = 5 }       // 5 at (7,8), same box, other row and column
        assertFalse(util.isCellValid(boxClash, 8, 6))
        assertFalse(util.isValid(boxClash))
        assertTrue(util.isCellValid(puzzle(), 0, 2))         // a blank cell never conflicts
    }

    @Test
    fun aPuzzleWithExactlyOneSolutionIsSolved() {
        val util = SudokuUtil()
        assertTrue(util.hasUniqueSolution(puzzle()))
        val solutions = util.getSolutions(puzzle())
        assertEquals(1, solutions.size)
        // Compared row by row, because each row is its own IntArray.
        for (r in 0 until 9) assertArrayEquals(board(solved)[r], solutions[0][r])
    }

    @Test
    fun aPuzzleWithSeveralSolutionsIsNotUnique() {
        val empty = Array(9) { IntArray(9) }
        assertFalse(SudokuUtil().hasUniqueSolution(empty))
        // An empty board has far more than two solutions, so getSolutions returning exactly 2
        // shows it stops once it has two, which is enough to rule out a unique answer.
        assertEquals(2, SudokuUtil().getSolutions(empty).size)
    }
}
