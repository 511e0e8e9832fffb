package com.cyvanix.forum.sudoku.msg.request;

/**
 * A forum post; sudokuData is the JSON of a board. coin is the bounty of a question (type 1).
 */
public class InCommentRequest extends BaseRequest<InCommentRequest.Info> {
    public InCommentRequest() {
        requestCode = CODE_IN_COMMENT;
        parameter = PARAMETER_ADD;
    }

    public class Info {
        public int coin;
        public int type;
        public String data;
        public String sudokuData;
        public String imgCode;
        public int lockType;
    }
}
