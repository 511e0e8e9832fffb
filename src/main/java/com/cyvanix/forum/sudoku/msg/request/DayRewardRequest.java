package com.cyvanix.forum.sudoku.msg.request;

/**
 * type is the kind of reward: free, int (interstitial) or video.
 */
public class DayRewardRequest extends BaseRequest<DayRewardRequest.Info> {
    public DayRewardRequest(String requestCode, String parameter) {
        this.requestCode = requestCode;
        this.parameter = parameter;
    }

    public class Info {
        public String type;
        public String time;
        public String videoId;
    }
}
