/*
 * Orders rank entries by ascending rank, so rank 0 sorts first.
 */
package com.cyvanix.forum.sudoku.ui.pk

import com.cyvanix.forum.sudoku.info.list.PkRankInfo

class RankComparator<T: PkRankInfo>: Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return o1.rank.compareTo(o2.rank)
    }
}
