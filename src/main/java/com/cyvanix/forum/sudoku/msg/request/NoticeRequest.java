/*
 * Asks the system module for the notice; the only payload is the isFirst flag and versionCode
 * handed to the constructor.
 */
package com.cyvanix.forum.sudoku.msg.request;

public class NoticeRequest extends BaseRequest<NoticeRequest.Info> {
    public NoticeRequest(boolean isFirst, int versionCode) {
        requestCode = CODE_SYSTEM;
        parameter = PARAMETER_SYSTEM_GET_NOTICE;
        Info info = new Info();
        info.isFirst = isFirst;
        info.versionCode = versionCode;
        setInfoFirst(info);
    }

    public class Info {
        public boolean isFirst;
        public int versionCode;
    }
}
