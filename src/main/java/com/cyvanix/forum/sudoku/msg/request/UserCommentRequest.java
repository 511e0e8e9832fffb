/*
 * Same shape as UserInfoRequest: a user-module action chosen by parameter, with the constructor's
 * userId as the only payload.
 */
package com.cyvanix.forum.sudoku.msg.request;

public class UserCommentRequest extends BaseRequest<UserCommentRequest.Info> {
    public UserCommentRequest(int userId, String parameter) {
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
