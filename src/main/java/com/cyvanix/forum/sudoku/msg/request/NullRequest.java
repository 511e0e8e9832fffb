package com.cyvanix.forum.sudoku.msg.request;

/**
 * A request without payload: the caller names the action by requestCode and parameter.
 */
public class NullRequest extends BaseRequest<Object> {
    public NullRequest(String requestCode, String parameter) {
        this.requestCode = requestCode;
        this.parameter = parameter;
    }
}
