/*
 * Each Info is one forum post with its author, type, data, coin, createTime, like and see counts,
 * isLike and isCollection flags and lockType. The fields match CollectionComGetAllResponse.Info
 * except that commentType is absent, and no conversion to a list item is defined here.
 */
package com.cyvanix.forum.sudoku.msg.response;

/**
 * Forum posts; sudokuData is the JSON of the board a post carries.
 */
public class InCommentResponse extends BaseResponse<InCommentResponse.Info> {
    public InCommentResponse(String resultCode) {
        super(resultCode);
    }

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
        public int lockType;
    }
}
