package com.cyvanix.forum.sudoku.msg.response;

/**
 * How many puzzles of each level (levelType) a player finished.
 */
public class UserRankingResponse extends BaseResponse<UserRankingResponse.Info> {
    public UserRankingResponse(String resultCode) {
        super(resultCode);
    }

    public class Info {
        public int levelType;
        public int problemCount;
    }
}
