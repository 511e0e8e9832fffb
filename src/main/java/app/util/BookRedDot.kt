/*
 * Tracks which tags have been seen: a tag counts as unread until markTagRead stores it.
 */
package app.util

import com.cyvanix.forum.sudoku.utils.PaperUtil

object BookRedDot {
    private val paper = PaperUtil(PaperUtil.bookRedDotName)

    fun isTagUnread(tag: String): Boolean {
        return !paper.contains(tag)
    }

    fun markTagRead(tag: String) {
        paper.write(tag, true)
    }
}
