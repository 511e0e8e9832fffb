/*
 * Holds the state of one outgoing request and turns it into wire data. A ServerList supplies
 * candidate servers, attemptIndex picks the current one for getUrl and getServerIp, and nextServer
 * advances it and then calls the onNextAttempt hook for subclasses. The body is either an explicit
 * string or, for the JSON content type, the params serialized by serialize as a URL query or a
 * JSON object, chosen by type. Headers, flags, timeouts and retry state are mutable fields that
 * callers set before sending.
 */
package http;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.httpdns.model.IpVersion;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import log.Log2;
import org.json.JSONException;
import org.json.JSONObject;
import util.ExpiryUtil;

public class BaseRequest {

    public final static String TAG = "Request";

    /**
     * Parameter value format.
     */
    public interface ParamFormat {
        /**
         * Values stored in type; serialize checks 0 and 1 directly, and any other value falls back
         * to the map's toString form.
         */
        int QUERY = 0;
        int JSON = 1;
    }

    /**
     * Domain being requested; empty when built with the two-argument constructor. It is fixed at
     * construction, as is the cacheKey derived from it.
     */
    public final String host;

    public final String cacheKey;

    public final IpVersion ipVersion;
    public final ServerList serverList;
    public final int type;
    public final boolean httpsEnabled;
    public final Integer requestId;
    /**
     * Copied from the server list at construction and used as the bound in nextServer; e.g. 3
     * servers allow attempts 0, 1 and 2.
     */
    public int serverCount;
    public String body;
    public Map<String, String> headers = new HashMap<>();
    public Map<String, String> params = new HashMap<>();
    /**
     * Bit set read by hasFlag and isBodyRequired, and changed by setFlags and clearFlag.
     */
    public int flags;
    /**
     * Both timeouts default to 5000 ms.
     */
    public long connectTimeout = TimeUnit.SECONDS.toMillis(5);
    public long readTimeout = TimeUnit.SECONDS.toMillis(5);
    public String[] ips;
    /**
     * Index into serverList for the current attempt; getUrl and getServerIp read it, and
     * nextServer advances it.
     */
    public int attemptIndex = 0;

    public boolean stale = false;
    public boolean secure = false;
    public boolean fallbackAllowed = false;
    /**
     * Stays -1 until setTtl is called.
     */
    public int ttl = -1;

    public static final String ENCODING_UTF8 = "UTF-8";
    protected static final String VHS_HOST_KEY = "Host";
    protected static final String VHS_DEFAULT_HOST = "api-host.example";

    /**
     * Content type header.
     */
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String CONTENT_TYPE_JSON =
            String.format("application/json; charset=%s", ENCODING_UTF8);
    public static final String CONTENT_TYPE_FORM =
            String.format("application/x-www-form-urlencoded; charset=%s", ENCODING_UTF8);


    /**
     * Creates a request with empty hostname.
     *
     * @param url Server url list
     * @param paramFormat Format of the request parameter
     */
    public BaseRequest(ServerList url, int paramFormat) {
        this(url, paramFormat, "");
    }

    /**
     * Creates request with hostname.
     *
     * @param url          Server url list
     * @param paramFormat  Format of the request parameter
     * @param host         Domain name
     */
    public BaseRequest(ServerList url, int paramFormat, String host) {
        this.serverList = url;
        this.type = paramFormat;
        this.host = host;
        // httpsEnabled and serverCount are snapshots of the server list taken at this point.
        this.httpsEnabled = url.isHttps();
        // Every request built here targets IPv4, and the cache key is built from the host and that
        // version.
        this.ipVersion = IpVersion.v4;
        // incrementAndGet runs before the value is stored, so the first request gets id 1.
        this.requestId = ID_GENERATOR.incrementAndGet();
        this.serverCount = url.getServerCount();
        this.cacheKey = ExpiryUtil.buildCacheKey(host, ipVersion);
    }

    /**
     * Provide unique request id.
     */
    public static final AtomicInteger ID_GENERATOR = new AtomicInteger(0);

    public String getCacheKey() {
        return cacheKey;
    }

    public int getType() {
        return type;
    }

    public final String getCharset(){
        return ENCODING_UTF8;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public Integer getRequestId() {
        return requestId;
    }


    /**
     * Returns an empty string when attemptIndex is outside the server list.
     */
    public String getServerIp() {
        return serverList.getServer(attemptIndex);
    }

    public IpVersion getIpVersion() {
        return ipVersion;
    }

    public String getUrl() {
        return serverList.getUrl(attemptIndex);
    }

    /**
     * True when bit 2 or bit 4 is set; e.g. flags 6 or 4 give true, flags 1 gives false.
     */
    public boolean isBodyRequired() {
        int flags = this.flags;
        return (flags & 2) != 0 || (flags & 4) != 0;
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isHttpsEnabled() {
        return httpsEnabled;
    }

    public boolean isStale() {
        return stale;
    }

    public boolean isFallbackAllowed() {
        return fallbackAllowed;
    }

    /**
     * Retry with next available server.
     *
     * @return True means it has a new server to retry
     */
    public boolean nextServer() {
        // With serverCount 3, attemptIndex goes 0 to 1 to 2, then stays at 2 and false is
        // returned; with 0 or 1 servers there is no retry.
        boolean needRetry = attemptIndex < serverCount - 1;
        if (needRetry) {
            attemptIndex++;
            // Runs after the index moves, so overrides see the new attempt.
            onNextAttempt();
        }
        return needRetry;
    }

    /**
     * Callback when next server is available.
     */
    public void onNextAttempt() {
    }

    /**
     * Set request body.
     *
     * @param body Request body
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Put request header.
     *
     * @param key Header key
     * @param value Header value
     */
    public void putHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Replaces the map object itself, so later putHeader calls write into the caller's map.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setIps(String[] ips) {
        this.ips = ips;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    /**
     * To judge whether a host is verified as same as the request hosts.
     *
     * @param verifiedHost The verified host
     * @return boolean
     */
    public boolean isHostValid(final String verifiedHost, boolean isQuick){
        // Quick mode checks only the built-in default server names; otherwise the name must match
        // one of this request's servers. Both comparisons ignore case.
        return serverList.isHostVerified(verifiedHost, isQuick);
    }


    public final byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        // paramsEncoding only selects the byte encoding; serialize does not use it. A null result
        // means either an empty serialization or an unsupported encoding name.
        String encodedParams = serialize(params, paramsEncoding);
        if (Log2.verbose) Log2.debug(TAG, "post params: " + encodedParams);
        if (!TextUtils.isEmpty(encodedParams)) {
            try {
                return encodedParams.getBytes(paramsEncoding);
            } catch (UnsupportedEncodingException uee) {
                if (Log2.enabled) Log2.error(TAG, "encodeParameters",uee);
                return null;
            }
        }
        return null;
    }

    public int getFlags() {
        return flags;
    }

    public final String serialize(Map<String, String> params, String paramsEncoding){
        // Type 0 builds a URL-encoded query with Uri.Builder; e.g. a=1 and b=x y give a=1&b=x%20y,
        // in the map's iteration order. Entries with a null key or value are skipped in both
        // branches.
        if(this.getType() == 0){
            Uri.Builder builder = new Uri.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            return builder.build().getEncodedQuery();
        }else if (this.getType() == 1){
            JSONObject object = new JSONObject();
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (key != null && value != null) {
                        // These two keys are written as JSON numbers, so their values must parse
                        // as int; e.g. timestamp "42" becomes 42 rather than "42".
                        if (key.equals("query") || key.equals("timestamp")) {
                            object.put(key, Integer.parseInt(value));
                        } else {
                            object.put(key, value);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object.toString();
        }else{
            // Any other type yields the map's toString form, or an empty string for a null map.
            return params == null ? "" : params.toString();
        }
    }



    /**
     * Remove the flag.
     *
     * @param flag Flag to be removed
     */
    public void clearFlag(int flag) {
        // Clears only the given bits; e.g. flags 6 with clearFlag(2) leaves 4.
        flags = flags & ~flag;
    }

    /**
     * Set request post params.
     *
     * @param params Params map
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setStale(boolean stale) {
        this.stale = stale;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }


    public void setFallbackAllowed(boolean fallbackAllowed) {
        this.fallbackAllowed = fallbackAllowed;
    }


    /**
     * Provide request body.
     *
     * @return Request body.
     */
    public byte[] getBodyBytes() {
        // An explicit body takes precedence over params.
        if (!TextUtils.isEmpty(body)) {
            try {
                return body.getBytes(ENCODING_UTF8);
            } catch (Exception e) {
                // 如果设置不支持，则设置为本地默认的
                return body.getBytes(Charset.defaultCharset());
            }
        } else {
            final String contentType = getContentType();
            // Params become the body only when the content type equals the JSON string exactly.
            // The default from getContentType matches it, while a form content type makes this
            // method return null.
            if (CONTENT_TYPE_JSON.equals(contentType)) {
                if (params != null && params.size() > 0) {
                    return encodeParameters(params, getCharset());
                }
            }
        }
        return null;
    }

    /**
     * Provide content type.
     *
     * @return Content type
     */
    public String getContentType() {
        // An explicit Content-Type header wins, even when its value is null; otherwise the result
        // equals CONTENT_TYPE_JSON.
        if (headers.containsKey(HEADER_CONTENT_TYPE)) {
            return headers.get(HEADER_CONTENT_TYPE);
        }
        return "application/json; charset=" + getCharset();
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public String getBody() {
        return body;
    }

    public String getEncodedParams() {
        // Serializes the current params again on each call.
        return serialize(this.params, getCharset());
    }

    public String[] getIps() {
        return ips;
    }

    public int getTtl() {
        return ttl;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getHost() {
        return host;
    }
}
