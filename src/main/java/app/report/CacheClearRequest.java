/*
 * A GET request (method 1) that sends no parameters and writes the response body into the resource
 * cache under its URL, returning saveStream's result; all instances share one static lock.
 */
package app.report;

import java.util.Map;

import cache.ResourceCacheManager;

public class CacheClearRequest extends Request<Boolean> {
    public static byte[] lock = new byte[0];
    public String url;

    public CacheClearRequest(String url, ResponseCallback callback) {
        super(1, url, callback);
        this.url = url;
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public Boolean parseResponse(ResponseData data) {
        // serialize writes of downloaded content into the cache
        synchronized (lock) {
            return ResourceCacheManager.getInstance().saveStream(url, data.stream);
        }
    }
}
