/*
 * Sudoku-module request whose action the caller names by parameter; no Info is built, so userId is
 * left to the caller.
 */
package com.cyvanix.forum.sudoku.msg.request;

public class GetSudokuListRequest extends BaseRequest<GetSudokuListRequest.Info> {
    public GetSudokuListRequest(String parameter) {
        requestCode = CODE_SUDOKU;
        this.parameter = parameter;
    }

    public class Info {
        public int userId;
    }
}
