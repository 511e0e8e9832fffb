package com.cyvanix.forum.sudoku.msg.request;

/**
 * Asks for the records on one side of time: after it when isNew is true, before it otherwise.
 * level narrows user/config_level to one difficulty.
 */
public class UpdateRequest extends BaseRequest<UpdateRequest.Info> {
    public UpdateRequest(String requestCode, String parameter, long time) {
        this(requestCode, parameter, time, true);
    }

    public UpdateRequest(String requestCode, String parameter, long time, boolean isNew) {
        this(requestCode, parameter, time, isNew, 0);
    }

    public UpdateRequest(String requestCode, String parameter, long time, boolean isNew, int level) {
        this.requestCode = requestCode;
        this.parameter = parameter;
        Info info = new Info();
        info.time = time;
        info.isNew = isNew;
        info.level = level;
        setInfoFirst(info);
    }

    public class Info {
        public long time;
        public boolean isNew;
        public int level;
    }
}
