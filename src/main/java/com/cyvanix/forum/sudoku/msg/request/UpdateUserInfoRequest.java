package com.cyvanix.forum.sudoku.msg.request;

/**
 * Changes the profile fields that are set; the others stay null and are not sent.
 */
public class UpdateUserInfoRequest extends BaseRequest<UpdateUserInfoRequest.Info> {
    public UpdateUserInfoRequest() {
        requestCode = CODE_USER;
        parameter = PARAMETER_USER_UPDATE;
    }

    public class Info {
        public String headCode;
        public String name;
        public String info;
        public String arg;
        public Integer sex;
    }
}
