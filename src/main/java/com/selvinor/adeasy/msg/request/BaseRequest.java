/*
 * Generic request envelope with a code and a list of info entries; Companion.toInitRequest builds
 * an InitRequest whose list holds one filled Info.
 */
package com.selvinor.adeasy.msg.request;

import java.util.ArrayList;
import java.util.List;

public class BaseRequest<T> {

    public static final Companion Companion = new Companion();

    public final String code = "";

    public final List<T> infoList = new ArrayList<>();

    public final List<T> getInfoList() {
        return this.infoList;
    }

    public final String getCode() {
        return this.code;
    }

    /**
     * Appends rather than replaces, so the entry is first only when the list is still empty.
     */
    public final void setFirstInfo(T info) {
        this.infoList.add(info);
    }

    public BaseRequest() {
    }

    public static final class Companion {
        public Companion() {
        }

        public final InitRequest toInitRequest(boolean isTest, String country, int ver, String token) {
            InitRequest initRequest = new InitRequest();
            // Info is an inner class of InitRequest, so it must be created through an existing
            // InitRequest instance.
            InitRequest.Info info = initRequest.new Info();
            info.setTest(isTest);
            info.setCountry(country);
            info.setVer(ver);
            info.setToken(token);
            initRequest.setFirstInfo(info);
            return initRequest;
        }
    }
}
