/*
 * Sudoku-module replay request; the caller supplies the Info that names the puzzle by code.
 */
package com.cyvanix.forum.sudoku.msg.request;

public class ReplayRequest extends BaseRequest<ReplayRequest.Info> {
    public ReplayRequest() {
        requestCode = CODE_SUDOKU;
        parameter = PARAMETER_SUDOKU_REPLAY;
    }

    public class Info {
        public String code;
    }
}
