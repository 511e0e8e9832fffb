/*
 * Parses a PK analysis response whose Info holds a win rate (default 1.0), a count, glory and
 * advTime.
 */
package com.cyvanix.forum.sudoku.msg.response

class PkAnalysisResponse(s: String?) : BaseResponse<PkAnalysisResponse.Info?>(s) {
    inner class Info {
        var winRate = 1.0f
        var count = 0
        var glory = 0
        var advTime:Long = 0
    }
}
