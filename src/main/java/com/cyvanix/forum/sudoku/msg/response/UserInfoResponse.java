package com.cyvanix.forum.sudoku.msg.response;

/**
 * Another player's profile; isLike is true once I praised them.
 */
public class UserInfoResponse extends BaseResponse<UserInfoResponse.Info> {
    public UserInfoResponse(String resultCode) {
        super(resultCode);
    }

    public class Info {
        public String name;
        public String head;
        public String info;
        public int sex;
        public int level;
        public int likeCount;
        public boolean isLike;
    }
}
