/*
 * Extends a request with a second retry level over a list of candidate hosts. nextServer walks the
 * servers for the current host, and tryNextHost moves to the next host and starts again at the
 * first server. onNextAttempt sets or removes the Host header on each attempt, and params come
 * from the ProviderParams resolver.
 */
package http;

import android.text.TextUtils;

import java.util.List;

import config.RequestOptions;
import params.ProviderParams;

public class FailoverRequest extends BaseRequest {

    /**
     * Creates FailoverRequest.
     *
     * @param url          URL
     * @param paramFormat  Format of the request parameters {@see ParamFormat}
     * @param host         Hostname
     * @param resolver     Resolver
     * @param options      request options
     */
    public FailoverRequest(ServerList url, int paramFormat, String host, ProviderParams resolver, RequestOptions options) {
        super(url, paramFormat, host);
        this.resolver = resolver;
        // getParams receives this request before hosts is assigned, which is why getHost checks
        // hosts for null.
        params = resolver.getParams(this);
        hosts = options.getHosts(host);
        // An empty list from options gets the request host, so index 0 exists for getHost.
        if (hosts.isEmpty()) {
            hosts.add(host);
        }
        // With api type 1 and a first server that fails isServerValid, the default Host header is
        // added up front.
        if (options.getApiType() == 1 && !url.isServerValid(attemptIndex)) {
            putHeader(VHS_HOST_KEY, VHS_DEFAULT_HOST);
        }
    }

    public final List<String> hosts;
    public int serverIndex;
    public ProviderParams resolver;

    public boolean isFirstHost() {
        return serverIndex == 0;
    }

    public boolean tryNextHost() {
        boolean hasNextHost = serverIndex < hosts.size() - 1;
        if (hasNextHost) {
            serverIndex++;
            // Resetting attemptIndex restarts the server list for the new host; e.g. with 2 hosts,
            // the first call returns true and the second returns false.
            attemptIndex = 0;
            onNextAttempt();
        }
        return hasNextHost;
    }

    public void reloadParams() {
        this.params = resolver.getParams(this);
    }

    public void putParam(String key, String value) {
        resolver.putParam(this.params, key, value);
    }

    @Override
    public void onNextAttempt() {
        // Applied on every attempt, driven only by the server check.
        if (serverList.isServerValid(attemptIndex)) {
            headers.remove(BaseRequest.VHS_HOST_KEY);
        } else {
            putHeader(VHS_HOST_KEY, VHS_DEFAULT_HOST);
        }
    }

    @Override
    public String getHost() {
        String currentHost = hosts != null ? hosts.get(serverIndex) : "";
        return !TextUtils.isEmpty(currentHost) ? currentHost : super.getHost();
    }

    public String getFullHost() {
        StringBuilder sb = new StringBuilder();
        if (hosts != null) {
            for (String h : hosts) {
                sb.append(h);
            }
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            return sb.toString();
        } else {
            return getHost();
        }
    }
}
