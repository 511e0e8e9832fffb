/*
 * Sorts share records by their buyAt value, largest first.
 */
package com.cyvanix.forum.sudoku.activity.index

import game.share.ShareRecord

class BuyAtComparator : Comparator<ShareRecord> {
    // Newest purchase first
    override fun compare(o1: ShareRecord, o2: ShareRecord): Int {
        // Swapping the arguments reverses the natural order, so larger buyAt values come first.
        return compareValues(o2.buyAt, o1.buyAt)
    }
}
