/*
 * Builds a new PaperUtil on the game-config book each time it is invoked.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.utils.PaperUtil

val ConfigPaperUtilFactory: () -> PaperUtil = { PaperUtil(PaperUtil.bookGameConfigName) }
