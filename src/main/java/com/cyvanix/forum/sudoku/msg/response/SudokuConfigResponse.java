/*
 * A server answer whose payload type is the shared SudokuInfo puzzle record, with nothing added.
 */
package com.cyvanix.forum.sudoku.msg.response;

import com.cyvanix.forum.sudoku.info.SudokuInfo;

/**
 * A list of puzzles.
 */
public class SudokuConfigResponse extends BaseResponse<SudokuInfo> {
    public SudokuConfigResponse(String resultCode) {
        super(resultCode);
    }
}
