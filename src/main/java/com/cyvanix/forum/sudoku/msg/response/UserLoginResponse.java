/*
 * A server answer typed by Info, one player record: id, code, name, head, rank, level, coin count,
 * arg, sex and info text.
 */
package com.cyvanix.forum.sudoku.msg.response;

public class UserLoginResponse extends BaseResponse<UserLoginResponse.Info> {
    public UserLoginResponse(String resultCode) {
        super(resultCode);
    }

    public class Info {
        public int id;
        public String code;
        public String name;
        public String head;
        public int rank;
        public int level;
        public int coin;
        public String arg;
        public int sex;
        public String info;
    }
}
