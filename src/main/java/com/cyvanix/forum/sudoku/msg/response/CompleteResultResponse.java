package com.cyvanix.forum.sudoku.msg.response;

/**
 * time is the server's start time for a begin, the finishing time for a completed puzzle and the
 * time taken for a PK race. rank is the place on the puzzle's leaderboard; glory the PK glory
 * after the race, gloryAdd its change.
 */
public class CompleteResultResponse extends BaseResponse<CompleteResultResponse.Info> {
    public CompleteResultResponse(String resultCode) {
        super(resultCode);
    }

    public class Info {
        public long time;
        public int rewardCoin;
        public int rank;
        public int glory;
        public int gloryAdd;
    }
}
