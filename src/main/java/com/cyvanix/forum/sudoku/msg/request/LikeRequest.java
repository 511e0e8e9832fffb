package com.cyvanix.forum.sudoku.msg.request;

/**
 * Toggles a like: type 0 a forum comment, 1 a puzzle comment, 2 a forum reply, 3 a puzzle reply.
 */
public class LikeRequest extends BaseRequest<LikeRequest.Info> {
    public LikeRequest() {
        requestCode = CODE_LIKE;
        parameter = PARAMETER_ADD;
    }

    public class Info {
        public int type;
        public int dataId;
    }
}
