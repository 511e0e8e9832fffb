/*
 * Abstract request that subclasses complete by supplying parse and getParams. The base holds the
 * request type, the URL, the retry and cache flags, and an optional callback. The deliver method
 * hands a parsed result to that callback.
 */
package app.report;

import java.util.Map;

import com.vivo.mobilead.exception.AdException;

public abstract class BaseRequest<T> extends NetworkBase {
    public final int requestType;
    public final String url;
    /**
     * The flags are volatile, so a value set by setRetry or setCache on one thread is seen by
     * another thread that reads isRetry or preferCache.
     */
    public volatile boolean retry = false;
    public volatile boolean cache = false;
    public ResponseCallback callback;

    public BaseRequest(int requestType, String url, ResponseCallback callback) {
        this.requestType = requestType;
        this.url = url;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public String getEncoding() {
        return "UTF-8";
    }

    public abstract T parse(ResponseData responseData) throws AdException;

    public abstract Map<String, String> getParams();

    /**
     * A null callback makes delivery do nothing, so a request built without one, such as
     * BooleanRequest, just drops its result.
     */
    public void deliver(T object) {
        if (callback != null) {
            callback.onResult(object);
        }
    }

    public int getRequestType() {
        return requestType;
    }

    public boolean preferCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public boolean isRetry() {
        return retry;
    }
}
