/*
 * Adds a reply to a puzzle comment (CODE_SU_REPLY); the caller fills commentId and data, which the
 * constructor leaves unset.
 */
package com.cyvanix.forum.sudoku.msg.request;

public class SuReplyAddRequest extends BaseRequest<SuReplyAddRequest.Info> {
    public SuReplyAddRequest() {
        requestCode = CODE_SU_REPLY;
        parameter = PARAMETER_ADD;
    }

    public class Info {
        public int commentId;
        public String data;
    }
}
