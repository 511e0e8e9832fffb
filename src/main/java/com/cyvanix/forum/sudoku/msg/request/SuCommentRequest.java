package com.cyvanix.forum.sudoku.msg.request;

/**
 * A comment on a puzzle; sudokuData is the JSON of a board. coin is the bounty of a question
 * (type 1).
 */
public class SuCommentRequest extends BaseRequest<SuCommentRequest.Info> {
    public SuCommentRequest() {
        requestCode = CODE_SU_COMMENT;
        parameter = PARAMETER_ADD;
    }

    public class Info {
        public int coin;
        public int type;
        public String data;
        public String sudokuCode;
        public String sudokuData;
    }
}
