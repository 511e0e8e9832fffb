package com.cyvanix.forum.sudoku.msg.request;

/**
 * stepDef is the JSON list of the game's steps.
 */
public class SudokuUpdateStepRequest extends BaseRequest<SudokuUpdateStepRequest.Info> {
    public SudokuUpdateStepRequest() {
        requestCode = CODE_SUDOKU;
        parameter = PARAMETER_SUDOKU_UPDATE_STEP;
    }

    public class Info {
        public String code;
        public String stepDef;
    }
}
