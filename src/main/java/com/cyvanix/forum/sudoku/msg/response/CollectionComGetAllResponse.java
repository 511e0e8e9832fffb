/*
 * Each Info is one bookmarked forum post or puzzle comment with its author, counts and flags, and
 * toListInfo turns it into the CommentSuInfo row the list shows. The conversion copies field by
 * field, so a field added to Info reaches the list only if toListInfo copies it too.
 */
package com.cyvanix.forum.sudoku.msg.response;

import com.cyvanix.forum.sudoku.info.list.CommentSuInfo;

/**
 * Bookmarked comments: commentType 1 a forum post, 2 a puzzle comment; sudokuData is the JSON of
 * the board a comment carries.
 */
public class CollectionComGetAllResponse extends BaseResponse<CollectionComGetAllResponse.Info> {
    public CollectionComGetAllResponse(String resultCode) {
        super(resultCode);
    }

    public class Info {
        public int id;
        public int commentType;
        public int type;
        public int userId;
        public String userName;
        public String userHead;
        public int userLevel;
        public int userRank;
        public String data;
        public int coin;
        public long createTime;
        public int likeNum;
        public int seeNum;
        public boolean isLike;
        public String sudokuCode;
        public String sudokuData;
        public int lockType;
        public boolean isCollection;

        /**
         * The list item of this comment, bookmarked; the board is left for the caller to parse.
         */
        public CommentSuInfo toListInfo() {
            CommentSuInfo listInfo = new CommentSuInfo();
            // setType receives the comment's own type, not commentType, which is copied into its
            // own field below.
            listInfo.setType(type);
            listInfo.id = id;
            listInfo.commentType = commentType;
            listInfo.userId = userId;
            listInfo.userName = userName;
            listInfo.userHead = userHead;
            listInfo.userLevel = userLevel;
            listInfo.userRank = userRank;
            listInfo.data = data;
            listInfo.coin = coin;
            listInfo.createTime = createTime;
            listInfo.likeNum = likeNum;
            listInfo.seeNum = seeNum;
            listInfo.isLike = isLike;
            // Set outright rather than copied, so the Info's own isCollection field is not read
            // here.
            listInfo.isCollection = true;
            listInfo.sudokuCode = sudokuCode;
            listInfo.lockType = lockType;
            return listInfo;
        }
    }
}
