/*
 * Holds one rank entry: id, head and name strings, rank, a config id defaulting to -1, and two 9×9
 * integer grids.
 */
package com.cyvanix.forum.sudoku.info.list

class PkRankInfo {
    var id: Int = 0
    var head: String? = null
    var name:String? = null
    var rank:Int = 0
    var configId:Int=-1
    var data = Array(9){ IntArray(9)}
    var userData = Array(9){ IntArray(9)}
}
