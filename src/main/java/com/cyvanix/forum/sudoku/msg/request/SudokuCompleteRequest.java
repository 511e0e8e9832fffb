package com.cyvanix.forum.sudoku.msg.request;

/**
 * data is the JSON of the numbers the player filled in (given cells 0).
 */
public class SudokuCompleteRequest extends BaseRequest<SudokuCompleteRequest.Info> {
    public SudokuCompleteRequest(String parameter) {
        requestCode = CODE_SUDOKU;
        this.parameter = parameter;
    }

    public class Info {
        public String code;
        public String data;
        public boolean isRootAnswer;
        public boolean isRootReplay;
    }
}
