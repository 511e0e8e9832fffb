/*
 * A server answer typed by Info: the profile's name, head, arg, sex, info text, level, current and
 * next experience and like count.
 */
package com.cyvanix.forum.sudoku.msg.response;

/**
 * My profile.
 */
public class UserGetInfoResponse extends BaseResponse<UserGetInfoResponse.Info> {
    public UserGetInfoResponse(String resultCode) {
        super(resultCode);
    }

    public class Info {
        public String name;
        public String head;
        public String arg;
        public int sex;
        public String info;
        public int level;
        public int expNow;
        public int expNext;
        public int likeNum;
    }
}
