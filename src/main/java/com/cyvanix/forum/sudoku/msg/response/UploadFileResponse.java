package com.cyvanix.forum.sudoku.msg.response;

/**
 * code is the name the file is uploaded under.
 */
public class UploadFileResponse extends BaseResponse<UploadFileResponse.Info> {
    public UploadFileResponse(String resultCode) {
        super(resultCode);
    }

    public class Info {
        public String code;
    }
}
