package com.cyvanix.forum.sudoku.database.obj

import game.share.ShareRecord

/**
 * One puzzle as the table tb_sudoku keeps it. It is the record that the older screens call
 * ShareRecord (same fields and title), under the name the app's screens and SudokuDao use.
 */
typealias SudokuObj = ShareRecord
