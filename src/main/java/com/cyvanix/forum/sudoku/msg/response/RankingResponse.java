/*
 * A server answer typed by Info, one ranking row: the player's row and user ids, name, head, isMe
 * flag and problemCount.
 */
package com.cyvanix.forum.sudoku.msg.response;

public class RankingResponse extends BaseResponse<RankingResponse.Info> {
    public RankingResponse(String resultCode) {
        super(resultCode);
    }

    public class Info {
        public int id;
        public int userId;
        public String name;
        public String head;
        public boolean isMe;
        public int problemCount;
    }
}
