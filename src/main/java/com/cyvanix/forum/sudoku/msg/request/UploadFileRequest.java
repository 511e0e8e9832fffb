package com.cyvanix.forum.sudoku.msg.request;

/**
 * Asks for the code under which a file of type ext is uploaded.
 */
public class UploadFileRequest extends BaseRequest<UploadFileRequest.Info> {
    public UploadFileRequest(String ext) {
        requestCode = CODE_FILE;
        parameter = PARAMETER_FILE_UPLOAD;
        Info info = new Info();
        info.ext = ext;
        setInfoFirst(info);
    }

    public class Info {
        public String ext;
    }
}
