/*
 * Generic response envelope with a result code and a list of info entries, read mainly through
 * firstInfo().
 */
package com.selvinor.adeasy.msg.response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BaseResponse<T> {

    public static final int RESULT_FAIL = 0;

    public static final int RESULT_OK = 1;

    public static final Companion Companion = new Companion();

    public List<T> infoList = new ArrayList<>();

    /**
     * Starts at 0, which equals RESULT_FAIL until setResultCode is called.
     */
    public int resultCode;

    public final List<T> getInfoList() {
        return this.infoList;
    }

    public final void setInfoList(List<T> list) {
        this.infoList = list;
    }

    public final T firstInfo() {
        Collection infoList = this.infoList;
        // Guards both a null list, which setInfoList(null) can produce, and an empty one, and
        // returns null in either case.
        return (infoList == null || infoList.isEmpty()) ? null : this.infoList.get(0);
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public BaseResponse() {
    }

    public static final class Companion {
        public Companion() {
        }

    }
}
