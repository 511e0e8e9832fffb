package com.cyvanix.forum.sudoku.msg.request;

/**
 * config is the JSON of the board style; isVideo is true when the save is free (a watched video,
 * or outside the paid window).
 */
public class UserGameStyleConfigSetRequest extends BaseRequest<UserGameStyleConfigSetRequest.Info> {
    public UserGameStyleConfigSetRequest(String config, boolean isVideo) {
        requestCode = CODE_USER;
        parameter = PARAMETER_USER_SET_STYLE_CONFIG;
        Info info = new Info();
        info.config = config;
        info.isVideo = isVideo;
        setInfoFirst(info);
    }

    public class Info {
        public String config;
        public boolean isVideo;
    }
}
