/*
 * Builds a sudoku request for the month-state call, whose Info carries a month and a year, both 0
 * by default.
 */
package com.cyvanix.forum.sudoku.msg.request

class DateChallengeMonthStateRequest : BaseRequest<DateChallengeMonthStateRequest.Info?>() {
    init {
        requestCode = "sudoku"
        parameter= "get_date_challenge_month_state"
    }

    inner class Info {
        var month = 0
        var year = 0
    }

}
