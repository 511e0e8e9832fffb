package com.cyvanix.forum.sudoku.msg.response;

/**
 * An answer whose only content is its result code and message.
 */
public class NullResponse extends BaseResponse<Object> {
    public NullResponse(String resultCode) {
        super(resultCode);
    }
}
