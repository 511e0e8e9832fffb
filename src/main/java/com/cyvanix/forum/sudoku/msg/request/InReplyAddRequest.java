/*
 * Adds a reply to a forum comment (CODE_IN_REPLY); the caller fills commentId and data, which the
 * constructor leaves unset.
 */
package com.cyvanix.forum.sudoku.msg.request;

public class InReplyAddRequest extends BaseRequest<InReplyAddRequest.Info> {
    public InReplyAddRequest() {
        requestCode = CODE_IN_REPLY;
        parameter = PARAMETER_ADD;
    }

    public class Info {
        public int commentId;
        public String data;
    }
}
