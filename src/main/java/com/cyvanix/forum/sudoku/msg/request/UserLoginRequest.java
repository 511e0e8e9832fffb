package com.cyvanix.forum.sudoku.msg.request;

/**
 * type 1 is the quick login by name; the platform sign-ins also carry token and openId.
 */
public class UserLoginRequest extends BaseRequest<UserLoginRequest.Info> {
    public UserLoginRequest() {
        requestCode = CODE_USER;
        parameter = PARAMETER_USER_LOGIN;
    }

    public void setInfo(String name, String head, int type) {
        Info info = new Info();
        info.name = name;
        info.head = head;
        info.type = type;
        setInfoFirst(info);
    }

    public class Info {
        public String name;
        public String head;
        public int type;
    }
}
