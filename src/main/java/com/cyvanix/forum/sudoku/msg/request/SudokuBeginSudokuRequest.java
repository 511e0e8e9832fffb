package com.cyvanix.forum.sudoku.msg.request;

/**
 * Starts a puzzle; the server takes its price.
 */
public class SudokuBeginSudokuRequest extends BaseRequest<SudokuBeginSudokuRequest.Info> {
    public SudokuBeginSudokuRequest() {
        requestCode = CODE_SUDOKU;
        parameter = PARAMETER_SUDOKU_BEGIN;
    }

    public class Info {
        public String code;
        public int lockType;
    }
}
