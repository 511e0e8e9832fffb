/*
 * Response with a group's three ratings; levelRate comes back as a float, though
 * RateSudokuGroupRequest sends it as an int.
 */
package com.cyvanix.forum.sudoku.msg.response;

public class GetSudokuGroupRateResponse extends BaseResponse<GetSudokuGroupRateResponse.Info> {
    public GetSudokuGroupRateResponse(String resultCode) {
        super(resultCode);
    }

    public class Info {
        public float rate;
        public float funnyRate;
        public float levelRate;
    }
}
