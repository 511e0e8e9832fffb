package com.cyvanix.forum.sudoku.msg.request;

/**
 * Saves the numbers the player filled in (data, JSON, given cells 0).
 */
public class SudokuUpdateSudokuRequest extends BaseRequest<SudokuUpdateSudokuRequest.Info> {
    public SudokuUpdateSudokuRequest(String parameter) {
        requestCode = CODE_SUDOKU;
        this.parameter = parameter;
    }

    public class Info {
        public String code;
        public String data;
    }
}
