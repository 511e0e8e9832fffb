package com.cyvanix.forum.sudoku.msg.request;

/**
 * Toggles a bookmark: type 0 a puzzle (dataCode), 1 a forum comment, 2 a puzzle comment (dataId).
 */
public class CollectionRequest extends BaseRequest<CollectionRequest.Info> {
    public CollectionRequest() {
        requestCode = CODE_COLLECTION;
        parameter = PARAMETER_ADD;
    }

    public class Info {
        public int type;
        public int dataId;
        public String dataCode;
    }
}
