/*
 * Sudoku-module request "rate_group" that rates a group: rate and funnyRate are sent as floats and
 * levelRate as an int, all set by the constructor from its arguments.
 */
package com.cyvanix.forum.sudoku.msg.request;

public class RateSudokuGroupRequest extends BaseRequest<RateSudokuGroupRequest.Info> {
    public RateSudokuGroupRequest(int groupId, float rate, float funnyRate, int levelRate) {
        requestCode = CODE_SUDOKU;
        parameter = "rate_group";
        Info info = new Info();
        info.groupId = groupId;
        info.rate = rate;
        info.funnyRate = funnyRate;
        info.levelRate = levelRate;
        setInfoFirst(info);
    }

    public class Info {
        public int groupId;
        public float rate;
        public float funnyRate;
        public int levelRate;
    }
}
