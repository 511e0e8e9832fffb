/*
 * A server answer typed by Info, one comment on a puzzle. It carries its author's profile, likes,
 * views and flags, and the puzzle it refers to.
 */
package com.cyvanix.forum.sudoku.msg.response;

/**
 * Comments on puzzles; sudokuData is the JSON of the board a comment carries.
 */
public class SuCommentResponse extends BaseResponse<SuCommentResponse.Info> {
    public SuCommentResponse(String resultCode) {
        super(resultCode);
    }

    /**
     * SuReplyGetAllResponse reuses this same Info type for the comment its replies belong to.
     */
    public class Info {
        public int id;
        public int userId;
        public String userName;
        public String userHead;
        public int userLevel;
        public int userRank;
        public int type;
        public String data;
        public int coin;
        public long createTime;
        public int likeNum;
        public int seeNum;
        public boolean isLike;
        public boolean isCollection;
        public String sudokuCode;
        public String sudokuData;
    }
}
