/*
 * Carries the response stream and parsed headers into parseResponse; the executor closes the
 * stream once parsing returns.
 */
package app.report;

import java.io.InputStream;
import java.util.Map;

public class ResponseData {
    public final Map<String, String> headers;
    public final InputStream stream;

    public ResponseData(InputStream stream, Map<String, String> headers) {
        this.headers = headers;
        this.stream = stream;
    }
}
