/*
 * User-module feedback request; the constructor builds no Info, so the caller fills in content,
 * from and the version and device fields.
 */
package com.cyvanix.forum.sudoku.msg.request;

public class FeedbackRequest extends BaseRequest<FeedbackRequest.Info> {
    public FeedbackRequest() {
        requestCode = CODE_USER;
        parameter = PARAMETER_USER_FEEDBACK;
    }

    public class Info {
        public String content;
        public String from;
        public String versionName;
        public String androidVersion;
        public String deviceCode;
        public String phone;
    }
}
