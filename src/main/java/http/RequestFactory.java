package http;

import call.Call;
import call.ConfigCall;
import call.DnsCall;
import callback.Callback;
import config.RequestOptions;
import android.text.TextUtils;
import httpdns.DispatcherApi;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import params.ProviderParams;
import result.DnsResult;

/**
 * A factory class to build http network request and call.
 */
public class RequestFactory {

    public final RequestOptions config;
    public final ProviderParams resolver;
    public HostnameVerifier hostnameVerifier;

    public RequestFactory(RequestOptions config, ProviderParams resolver) {
        this.config = config;
        this.resolver = resolver;
    }

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
    }

    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    public SSLSocketFactory sslSocketFactory;

    /**
     * Creates a request for the configuration.
     *
     * @return Request
     */
    public BaseRequest newIpv4Request() {
        // Fixed mode uses the two built-in servers, and this request always sends JSON parameters.
        final ServerList url = new ServerList(config, ServerList.ServerMode.MODE_FIXED);
        return new ConfigRequest(url, BaseRequest.ParamFormat.JSON, resolver);
    }

    /**
     * Creates a request for domain
     *
     * @param host domain name
     * @return Request
     */
    public BaseRequest newHostRequest(String host) {
        final ServerList url = new ServerList(config, ServerList.ServerMode.MODE_DYNAMIC);
        // Only apiType 1 sends JSON; every other type sends a query string.
        int paramFormat = config.getApiType() == 1
                ? BaseRequest.ParamFormat.JSON : BaseRequest.ParamFormat.QUERY;
        return new FailoverRequest(url, paramFormat, host, resolver, config);
    }

    /**
     * Creates a call that fetches the configuration.
     *
     * @param dispatcher dispatcher
     * @param request request to send
     * @param callback callback to receive result
     * @return Call
     */
    public Call<RequestOptions> newCall(
            DispatcherApi dispatcher, final BaseRequest request, Callback<RequestOptions> callback) {
        if(request != null && config != null){
            // Each call replaces the hostnameVerifier field, so a verifier set through
            // setHostnameVerifier is overwritten here.
            hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostName, SSLSession sslSession) {
                    // Quick mode accepts only the two default server names.
                    return request.isHostValid(hostName, true)
                            && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, sslSession);
                }
            };
            // sslSocketFactory is passed as it stands, which is null if the setter was never
            // called.
            return new ConfigCall(dispatcher, request, config, sslSocketFactory, hostnameVerifier, callback);
        }else {
            throw new RuntimeException("request and config must be not null!");
        }

    }
    public Call<DnsResult> newCallWithDefaultConfig(
            DispatcherApi dispatcher, final BaseRequest request, Callback<DnsResult> callback) {
        if(request != null && config != null){
            hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostName, SSLSession sslSession) {
                    // Accepts only names in this request's own server list. A server reached by
                    // address with a Host header must present that host's certificate.
                    String certHost = request.getHeaders().get(BaseRequest.VHS_HOST_KEY);
                    return request.isHostValid(hostName, false)
                            && HttpsURLConnection.getDefaultHostnameVerifier().verify(TextUtils.isEmpty(certHost) ? hostName : certHost, sslSession);
                }
            };
            return new DnsCall(dispatcher, request, config, sslSocketFactory, hostnameVerifier, callback);
        }else {
            throw new RuntimeException("request and config must be not null!");
        }

    }
}
