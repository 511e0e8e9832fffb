/*
 * Response whose info entries each carry a url string, empty until set, and usually read through
 * firstInfo().
 */
package com.selvinor.adeasy.msg.response;

public final class GetConfigResponse extends BaseResponse<GetConfigResponse.Info> {

    public final class Info {

        public String url = "";

        public final String getUrl() {
            return this.url;
        }

        public final void setUrl(String url) {
            this.url = url;
        }
    }

}
