package com.cyvanix.forum.sudoku.msg.response;

import com.cyvanix.forum.sudoku.info.SudokuInfo;

/**
 * The player's progress on bought puzzles: data is the JSON of the numbers filled in (given
 * cells 0); sudokuInfo is the puzzle itself.
 */
public class UserConfigResponse extends BaseResponse<UserConfigResponse.Info> {
    public UserConfigResponse(String resultCode) {
        super(resultCode);
    }

    public class Info {
        public String code;
        public SudokuInfo sudokuInfo;
        public String data;
        public boolean isComplete;
        public boolean isRootAnswer;
        public boolean isRootReplay;
        public long beginTime;
        public long createTime;
        public long completeTime;
    }
}
