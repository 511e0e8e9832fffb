/*
 * Parses a PK history response. Each Info pairs name, head and complete time with the matching
 * player-prefixed fields, and adds a creation time, win and no-player flags, a player id and a
 * player level defaulting to 1.
 */
package com.cyvanix.forum.sudoku.msg.response

class PkHistoryResponse(s: String?) : BaseResponse<PkHistoryResponse.Info>(s) {
    inner class Info {
        var completeTime: Long = 0
        var playerCompleteTime: Long = 0
        var createAt:Long = 0
        var isNoPlayer = false
        var isWin = false
        var name:String = ""
        var head:String? = ""
        var playerName:String = ""
        var playerHead:String? = ""
        var playerId:Int = 0
        var playerLevel = 1
    }
}
