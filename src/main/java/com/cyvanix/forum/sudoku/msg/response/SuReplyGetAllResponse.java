/*
 * A server answer typed by Info, one reply with its author, text, time and like state.
 */
package com.cyvanix.forum.sudoku.msg.response;

/**
 * The replies to one puzzle comment, with the comment itself.
 */
public class SuReplyGetAllResponse extends BaseResponse<SuReplyGetAllResponse.Info> {
    /**
     * Kept as a separate field beside the payload type, so the comment uses SuCommentResponse's
     * richer Info rather than this reply shape.
     */
    public SuCommentResponse.Info commentInfo;

    public SuReplyGetAllResponse(String resultCode) {
        super(resultCode);
    }

    public class Info {
        public int id;
        public String userName;
        public String userHead;
        public String data;
        public long createTime;
        public int likeNum;
        public boolean isLike;
    }
}
