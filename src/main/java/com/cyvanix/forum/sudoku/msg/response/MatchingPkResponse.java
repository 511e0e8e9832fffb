package com.cyvanix.forum.sudoku.msg.response;

import com.cyvanix.forum.sudoku.info.PkPlayerInfo;

/**
 * The PK puzzle (sudokuData is the JSON of its board) and the opponents; an empty list means no
 * opponent.
 */
public class MatchingPkResponse extends BaseResponse<PkPlayerInfo> {
    public String sudokuCode;
    public String sudokuData;
    public int level;
    public long beginTime;

    public MatchingPkResponse(String resultCode) {
        super(resultCode);
    }
}
