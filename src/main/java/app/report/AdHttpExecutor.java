/*
 * Sends one Request over HttpURLConnection and hands the parsed body back to that request. execute
 * first checks connectivity and optional parameter encryption, then form-encodes POST parameters.
 * It then picks a connection: the default one, or one aimed at a resolved IP through
 * openConnection when HTTP DNS is allowed by the field, the config and the environment. A 200
 * response goes to request.parseResponse and, if the result is non-null, to deliverResponse. A
 * non-200 status or a caught failure during the exchange ends in the network-error
 * AdRequestException, which executeWithRetry answers by calling execute again.
 */
package app.report;

import android.net.Uri;

import com.vivo.mobilead.exception.AdRequestException;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import dns.HttpDnsResolver;
import env.EnvUtil;
import manager.ConfigManager;
import manager.ContextManager;
import ssl.SniSSLSocketFactory;
import thread.SafeRunnable;
import thread.WorkerExecutor;
import util.LogUtil;
import util.NetworkUtil;
import util.ReportUtil;

public class AdHttpExecutor extends RequestExecutor {
    private static final String TAG = "AdHttpExecutor";
    /**
     * Shared by the connectivity pre-check, the fall-through after a failed exchange and retry
     * exhaustion, so callers cannot tell these cases apart by code.
     */
    private static final int NETWORK_ERROR_CODE = 40216;
    private static final String NETWORK_ERROR_MESSAGE =
            "\u7f51\u7edc\u5f02\u5e38\uff0c\u65e0\u6cd5\u8bf7\u6c42\u5e7f\u544a\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u51b5";

    /**
     * HTTP DNS can only be used when this is true; the one-argument constructor leaves it false.
     */
    public boolean httpDnsEnabled = false;
    public Request request;
    /**
     * These four report fields are read only when reporting a failed DNS resolution, and they stay
     * null with the one-argument constructor.
     */
    public String reportPositionId;
    public String reportToken;
    public String reportRequestId;
    public String reportSource;

    public AdHttpExecutor(Request request) {
        this.request = request;
    }

    public AdHttpExecutor(Request request, boolean httpDnsEnabled, String reportPositionId, String reportToken,
                          String reportRequestId, String reportSource) {
        this.request = request;
        this.httpDnsEnabled = httpDnsEnabled;
        this.reportPositionId = reportPositionId;
        this.reportToken = reportToken;
        this.reportRequestId = reportRequestId;
        this.reportSource = reportSource;
    }

    public Object execute() throws AdRequestException {
        // The connectivity check is skipped when no context is set, so the request is then
        // attempted anyway.
        if (ContextManager.getInstance().getContext() != null
                && NetworkUtil.isNetworkUnavailable(ContextManager.getInstance().getContext())) {
            throw new AdRequestException(NETWORK_ERROR_CODE, NETWORK_ERROR_MESSAGE);
        }
        String url = request.getUrl();
        // Encryption runs before anything is sent; a false from encryptParams stops the request
        // with its own error code rather than the network one.
        if (request.isEncryptRequired() && !request.encryptParams()) {
            throw new AdRequestException(402127, "\u53c2\u6570\u52a0\u5bc6\u5f02\u5e38");
        }
        LogUtil.debug(TAG, "start url:" + url + " request");
        // 1 = GET, 2 = POST
        int method = request.getMethod();
        Uri.Builder builder = new Uri.Builder();
        // Only POST gathers parameters, and a null map counts as empty, which gives an empty query
        // and a zero-length body; for GET the URL is used as it is.
        if (method == 2) {
            Map<String, String> params = request.getParams();
            for (Map.Entry<String, String> entry
                    : (params == null ? new HashMap<String, String>() : params).entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // getEncodedQuery gives null when no parameter was appended, so it becomes an empty string
        // before the length and write below.
        String encodedQuery = builder.build().getEncodedQuery();
        if (encodedQuery == null) {
            encodedQuery = "";
        }
        LogUtil.debug(TAG, "url: " + url);
        BufferedOutputStream bufferedOut = null;
        OutputStream out = null;
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            URL requestUrl = new URL(url);
            // HTTP DNS is used only when all three hold: the field is true, the config switch is
            // exactly 1 and the environment supports it; otherwise the URL is opened as given.
            if (!httpDnsEnabled || ConfigManager.getInstance().getHttpDnsSwitch() != 1
                    || !EnvUtil.isHttpDnsSupported()) {
                connection = openDefaultConnection(url);
            } else {
                String host = requestUrl.getHost();
                String[] ips = HttpDnsResolver.resolve("com.vivo.mobilead", host);
                // Only the first returned address is tried: for host a.example with addresses {X,
                // Y}, the first match of the host text in the URL is replaced by X.
                if (ips != null && ips.length > 0) {
                    // connect to the resolved address and keep the original host for the server
                    connection = openConnection(url.replaceFirst(host, ips[0]), true, host);
                    // The Host header carries the original name, since the URL now holds an
                    // address.
                    connection.setRequestProperty("Host", host);
                } else {
                    // A null or empty resolution falls back to the default connection, and the
                    // failure is reported on a worker thread so the request is not delayed.
                    connection = openDefaultConnection(url);
                    WorkerExecutor.execute(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            ReportUtil.reportDnsResolveFailed(reportPositionId, reportToken,
                                    reportRequestId, reportSource);
                        }
                    });
                }
            }
            // Connect and read each time out after 10 seconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (method == 2) {
                connection.setDoOutput(true);
                // Fixed-length streaming declares this byte count up front, so the write below
                // must produce exactly this many bytes.
                connection.setFixedLengthStreamingMode(encodedQuery.getBytes().length);
                connection.setRequestMethod("POST");
                out = connection.getOutputStream();
                bufferedOut = new BufferedOutputStream(out);
                bufferedOut.write(encodedQuery.getBytes(request.getParamsEncoding()));
                bufferedOut.flush();
                bufferedOut.close();
                // Each stream is set to null after closing so the finally block does not close it
                // a second time.
                bufferedOut = null;
                out.close();
                out = null;
            } else if (method == 1) {
                connection.setRequestMethod("GET");
            }
            // Reading the header fields sends the request and waits for the response, so a POST
            // body must be fully written before this line.
            Map<String, String> headers = HttpHelper.parseHeaders(connection.getHeaderFields());
            LogUtil.debug(TAG, "The responseCode:" + connection.getResponseCode());
            // A non-200 status skips parsing and falls through to the network-error exception at
            // the end.
            if (connection.getResponseCode() != 200) {
                LogUtil.debug(TAG, "content is empty? " + false);
            } else {
                in = connection.getInputStream();
                Object result;
                try {
                    result = request.parseResponse(new ResponseData(in, headers));
                    // A null parse result is still returned but is not delivered to the request.
                    if (result != null) {
                        request.deliverResponse(result);
                    }
                } catch (AdRequestException e) {
                    throw e;
                }
                return result;
            }
        } catch (EOFException e) {
            LogUtil.error(TAG, "doRequest error", e);
        } catch (IOException e) {
            LogUtil.error(TAG, "doRequest error", e);
        } catch (Exception e) {
            LogUtil.error(TAG, "doRequest error", e);
        } finally {
            // Each close is guarded on its own, so one failing close does not stop the rest or the
            // disconnect.
            if (bufferedOut != null) {
                try {
                    bufferedOut.close();
                } catch (Exception e) {
                    LogUtil.warn(TAG, "doRequest finally IOException error " + e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    LogUtil.warn(TAG, "doRequest finally IOException error " + e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    LogUtil.warn(TAG, "doRequest finally IOException error " + e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        throw new AdRequestException(NETWORK_ERROR_CODE, NETWORK_ERROR_MESSAGE);
    }

    /**
     * Calls execute up to times times and returns the first success, and each AdRequestException
     * counts as one attempt. With times 3 and three failures it throws the network error, and with
     * times 0 or less it throws without trying.
     */
    public Object executeWithRetry(int times) throws AdRequestException {
        int attempt = 0;
        while (attempt < times) {
            LogUtil.debug(TAG, "do request try:" + attempt);
            try {
                return execute();
            } catch (AdRequestException e) {
                LogUtil.warn(TAG, "request failed!");
                attempt++;
            }
        }
        throw new AdRequestException(NETWORK_ERROR_CODE, NETWORK_ERROR_MESSAGE);
    }

    /**
     * The host argument is ignored when useResolvedIp is false.
     */
    public final HttpURLConnection openDefaultConnection(String url) throws IOException {
        return openConnection(url, false, "");
    }

    /**
     * Plain HTTP connections come back unchanged. For HTTPS, a resolved-IP URL gets an SNI socket
     * factory built from the connection and a verifier bound to the original host, and other HTTPS
     * connections get HttpHelper's setup.
     */
    public final HttpURLConnection openConnection(String url, boolean useResolvedIp, final String host)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection instanceof HttpsURLConnection) {
            if (useResolvedIp) {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                httpsConnection.setSSLSocketFactory(new SniSSLSocketFactory(httpsConnection));
                // verify the certificate against the original host, not the IP in the URL
                httpsConnection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                    }
                });
            } else {
                HttpHelper.setupHttps((HttpsURLConnection) connection);
            }
        }
        return connection;
    }
}
