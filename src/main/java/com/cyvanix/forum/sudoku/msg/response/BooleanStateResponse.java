package com.cyvanix.forum.sudoku.msg.response;

/**
 * The state after a toggle: true when the like or bookmark is now set.
 */
public class BooleanStateResponse extends BaseResponse<BooleanStateResponse.Info> {
    public BooleanStateResponse(String resultCode) {
        super(resultCode);
    }

    public class Info {
        public boolean state;
    }
}
