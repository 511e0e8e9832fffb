package com.cyvanix.forum.sudoku.msg.response;

/**
 * The leaderboard of one puzzle; time is the time taken, commentId the player's comment on it (0
 * for none).
 */
public class RankByCodeResponse extends BaseResponse<RankByCodeResponse.Info> {
    public RankByCodeResponse(String resultCode) {
        super(resultCode);
    }

    public class Info {
        public int id;
        public int userId;
        public String name;
        public String head;
        public long time;
        public boolean isMe;
        public int commentId;
    }
}
