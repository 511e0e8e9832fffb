/*
 * Builds a sudoku request for a date challenge by wrapping the given date string in an Info and
 * passing it to setInfoFirst.
 */
package com.cyvanix.forum.sudoku.msg.request

class DateChallengeRequest(date:String) :BaseRequest<DateChallengeRequest.Info?>(){
    inner class Info {
        var date:String = ""
    }

    init {
        requestCode = "sudoku"
        parameter = "get_date_challenge_v2"
        val info = Info()
        info.date = date
        setInfoFirst(info)
    }
}
