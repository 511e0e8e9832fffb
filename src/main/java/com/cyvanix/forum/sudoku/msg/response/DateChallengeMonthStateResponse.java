/*
 * Response about a month of daily challenges: each Info pairs a day with its isBegin and
 * isComplete flags.
 */
package com.cyvanix.forum.sudoku.msg.response;

public class DateChallengeMonthStateResponse extends BaseResponse<DateChallengeMonthStateResponse.Info> {
    public DateChallengeMonthStateResponse(String resultCode) {
        super(resultCode);
    }

    public class Info {
        public int day;
        public boolean isBegin;
        public boolean isComplete;
    }
}
