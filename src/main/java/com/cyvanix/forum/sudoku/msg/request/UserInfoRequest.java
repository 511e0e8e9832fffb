package com.cyvanix.forum.sudoku.msg.request;

/**
 * An action of the user module about another player.
 */
public class UserInfoRequest extends BaseRequest<UserInfoRequest.Info> {
    public UserInfoRequest(int userId, String parameter) {
        requestCode = CODE_USER;
        this.parameter = parameter;
        Info info = new Info();
        info.userId = userId;
        setInfoFirst(info);
    }

    public class Info {
        public int userId;
    }
}
