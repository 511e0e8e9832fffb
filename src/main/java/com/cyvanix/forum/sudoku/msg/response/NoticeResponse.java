/*
 * A server answer typed by Info: a notice's id, title, content and its isCantClose flag.
 */
package com.cyvanix.forum.sudoku.msg.response;

public class NoticeResponse extends BaseResponse<NoticeResponse.Info> {
    public NoticeResponse(String resultCode) {
        super(resultCode);
    }

    public class Info {
        public int id;
        public String title;
        public String content;
        public boolean isCantClose;
    }
}
