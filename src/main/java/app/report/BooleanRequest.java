/*
 * Request of type 1 with no parameters. Its parse step saves the response stream in the image
 * cache under the request URL and returns the result of that save.
 */
package app.report;

import java.util.Map;

import cache.ImageCache;
import com.vivo.mobilead.exception.AdException;

public class BooleanRequest extends BaseRequest<Boolean> {
    public String key;

    public BooleanRequest(String url) {
        super(1, url, null);
        this.key = url;
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public Boolean parse(ResponseData responseData) throws AdException {
        return ImageCache.getInstance().save(key, responseData.stream);
    }
}
