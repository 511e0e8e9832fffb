/*
 * Immutable result of one HTTP exchange, built either from a received response or from an
 * HttpError. Each factory method maps to one constructor, and isSuccess requires both no error and
 * a status of exactly 200.
 */
package http;

import com.vivo.httpdns.http.HttpError;

import java.util.Map;

public final class HttpResponse {

    public final int httpCode;

    public final String body;

    public final HttpError error;

    public final Map<String, String> headers;

    public final int resultCode;

    public final int txBytes;

    public final int rxBytes;

    public static final int NO_CODE = -1;

    public static final int HTTP_OK = 200;

    public HttpResponse(int httpCode, String response, Map<String, String> headers,
                         int resultCode, int txBytes, int rxBytes) {
        this.httpCode = httpCode;
        this.body = response;
        this.error = null;
        this.headers = headers;
        this.resultCode = resultCode;
        this.txBytes = txBytes;
        this.rxBytes = rxBytes;
    }

    /**
     * In the error form both codes are NO_CODE, body and headers are null, and both byte counts
     * are 0, so getTotalBytes returns 0.
     */
    public HttpResponse(HttpError error) {
        this.httpCode = NO_CODE;
        this.body = null;
        this.error = error;
        this.headers = null;
        this.resultCode = NO_CODE;
        this.txBytes = 0;
        this.rxBytes = 0;
    }

    public static HttpResponse ofResponse(int httpCode, String response,
                                            Map<String, String> headers, int resultCode, int txBytes, int rxBytes) {
        return new HttpResponse(httpCode, response, headers, resultCode, txBytes, rxBytes);
    }

    public static HttpResponse ofError(HttpError error) {
        return new HttpResponse(error);
    }

    public int getTotalBytes() {
        return txBytes + rxBytes;
    }

    public HttpError getError() {
        return error;
    }

    public boolean hasError() {
        return error != null;
    }

    public boolean isSuccess() {
        // Any other status counts as failure even without an error, e.g. 204 or 304.
        return error == null && httpCode == HTTP_OK;
    }

    @Override
    public String toString() {
        return "Http Response:[httpCode:" + httpCode + "][response:" + body
                + "][headers:" + headers + "][error:" + error + "][txBytes:" + txBytes + "]"
                +"[rxBytes:" + rxBytes + "]";
    }
}
