/*
 * A server answer typed by its nested Info: one reply with id, author name and head, text,
 * creation time, like count and isLike flag.
 */
package com.cyvanix.forum.sudoku.msg.response;

public class InReplyGetAllResponse extends BaseResponse<InReplyGetAllResponse.Info> {
    public InReplyGetAllResponse(String resultCode) {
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
