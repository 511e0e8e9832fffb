package com.cyvanix.forum.sudoku.msg.response;

/**
 * The services that are paid with coins.
 */
public class ServiceListResponse extends BaseResponse<ServiceListResponse.Info> {
    public ServiceListResponse(String resultCode) {
        super(resultCode);
    }

    public class Info {
        public int price;
    }
}
