/*
 * Runs one HTTP request synchronously over HttpURLConnection and turns the outcome into an
 * HttpResponse or an HttpCallException. execute first checks the network, HTTPS and validator
 * preconditions. It then builds the URL: GET appends the encoded params as a query, and POST sends
 * body bytes. Next it configures the connection, sets headers and method, and reads the status.
 * Bodies are read through a stream whose close() disconnects, using buffers from a shared pool.
 * Once reading starts, that stream, not execute's finally block, owns disconnecting the
 * connection.
 */
package http;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.httpdns.http.HttpCallException;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import dd.NetworkChecks;
import dd.RequestValidator;
import qc.RequestOptions;
import xc.Log2;

public final class HttpCallExecutor {
    public static final String TAG = "HttpCallImpl";
    /**
     * Charset used to decode the body when Content-Type carries no charset parameter.
     */
    public static final String CHARSET_NAME = "ISO-8859-1";
    /**
     * Static, so one pool is shared by every executor. readBytes borrows a buffer from it and
     * returns it afterwards.
     */
    public static final PooledByteStream.ByteArrayPool BUFFER_POOL = new PooledByteStream.ByteArrayPool(8192);
    public static final int THRESHOLD = 100;
    public final RequestOptions options;
    public final SSLSocketFactory socketFactory;
    public final HostnameVerifier hostnameVerifier;
    public BaseRequest request;

    public HttpCallExecutor(BaseRequest request, RequestOptions options, SSLSocketFactory factory, HostnameVerifier hostnameVerifier) {
        this.request = request;
        this.options = options;
        this.socketFactory = factory;
        this.hostnameVerifier = hostnameVerifier;
    }

    public HttpResponse execute() throws HttpCallException {
        if (!NetworkChecks.isNetworkAvailable()) {
            throw HttpCallException.networkUnavailable(this.request.getUrl());
        }
        // Dynamic server mode is allowed only when the options enable HTTPS.
        if (this.request.serverList.isDynamicMode() && !this.options.isHttpsEnabled()) {
            throw HttpCallException.httpsNotEnabled(this.request.getUrl());
        }
        if (!RequestValidator.validateBasic(this.request, this.options)) {
            throw HttpCallException.invalidRequest(this.request.getUrl());
        }
        if (!RequestValidator.validateParams(this.request, this.request.params, this.options)) {
            throw HttpCallException.invalidParams(this.request.getUrl());
        }
        // TTL and start time are taken before the request, so elapsed times in errors cover the
        // whole exchange.
        int ttl = NetworkChecks.getTtl();
        long start = SystemClock.elapsedRealtime();
        // Set once the connection is handed to the response stream, whose close() disconnects it.
        boolean finalized = false;
        // -1 means no status was received. The IOException handler uses it to choose between
        // httpError and ioError.
        int responseCode = -1;
        HttpURLConnection conn = null;
        try {
            String url = this.request.getUrl();
            if (TextUtils.isEmpty(url)) {
                // Returns an error response instead of throwing. conn is still null here, so the
                // finally block does nothing.
                return HttpResponse.ofError(HttpCallException.emptyUrl(this.request.getUrl()));
            }
            byte[] body;
            // Type 1 is POST, per applyMethod, and sends the body bytes. Other types put the
            // params in the query string instead.
            if (this.request.getType() == 1) {
                body = this.request.getBodyBytes();
            } else {
                String params = this.request.getEncodedParams();
                if (TextUtils.isEmpty(params)) {
                    return HttpResponse.ofError(HttpCallException.emptyParams(this.request.getUrl()));
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(url);
                stringBuilder.append(url.contains("?") ? "&" : "?");
                url = stringBuilder.append(params).toString();
                body = null;
            }
            if (Log2.enabled) {
                Log2.debug(TAG, "url:" + url);
            }
            conn = configureConnection(new URL(url), this.request);
            Map<String, String> headers = this.request.getHeaders();
            // Headers are set before applyMethod, so a Content-Type given here wins over the
            // default that writeBody would add.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                conn.setRequestProperty(key, value);
                if (Log2.enabled) {
                    Log2.info(TAG, "request header: " + key + "->" + value);
                }
            }
            applyMethod(conn, this.request, body);
            // getResponseCode sends the request if it has not been sent yet, and blocks until the
            // status line arrives.
            responseCode = conn.getResponseCode();
            if (responseCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            Map<String, String> rspHeader = flattenHeaders(conn.getHeaderFields());
            // For 1xx, 204 and 304 the response carries no body, so it is built from headers alone
            // with a received length of 0.
            if (!responseHasBody(this.request.getType(), responseCode)) {
                // the finally block disconnects after the response is built
                return HttpResponse.ofResponse(responseCode, "", rspHeader, ttl, body != null ? body.length : 0, 0);
            }
            // Set before the stream is created, so that from here on a failure leaves
            // disconnecting to the stream's close() in readBytes, not to the finally block.
            finalized = true;
            // getContentLength returns -1 when the length is unknown. The value is handed to
            // PooledByteStream together with the pool.
            byte[] responseBytes = readBytes(new DisconnectingInputStream(conn), conn.getContentLength());
            String responseBody;
            if (responseBytes != null) {
                try {
                    // Decodes with the Content-Type charset, or ISO-8859-1 when none is given. An
                    // unknown charset name throws UnsupportedEncodingException, and the platform
                    // default charset is used instead.
                    responseBody = new String(responseBytes, getCharset(rspHeader));
                } catch (UnsupportedEncodingException e) {
                    responseBody = new String(responseBytes, Charset.defaultCharset());
                }
            } else {
                responseBody = "";
            }
            if (Log2.enabled) {
                Log2.info(TAG, "http response: " + responseBody);
            }
            return HttpResponse.ofResponse(responseCode, responseBody, rspHeader, ttl, body != null ? body.length : 0, responseBytes.length);
        } catch (IOException e2) {
            long l = SystemClock.elapsedRealtime() - start;
            // A non-2xx status received before the IOException becomes httpError, e.g. 500. A 2xx
            // status or no status at all (-1) becomes ioError, carrying the cause.
            if (!isSuccessCode(responseCode) && responseCode != -1) {
                throw HttpCallException.httpError(this.request.getUrl(), responseCode, l, null);
            }
            throw HttpCallException.ioError(this.request.getUrl(), l, e2);
        } catch (AssertionError e3) {
            throw HttpCallException.unexpectedError(this.request.getUrl(), SystemClock.elapsedRealtime() - start, e3);
        } catch (InternalError e4) {
            throw HttpCallException.unexpectedError(this.request.getUrl(), SystemClock.elapsedRealtime() - start, e4);
        } catch (Throwable e5) {
            // Any other throwable, including the IllegalStateException from applyMethod, is
            // wrapped as unexpectedError with the elapsed time.
            throw HttpCallException.unexpectedError(this.request.getUrl(), SystemClock.elapsedRealtime() - start, e5);
        } finally {
            // Disconnects only when the body stream was never given the connection.
            if (!finalized && conn != null) {
                conn.disconnect();
            }
        }
    }

    public HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Copies the class-wide follow-redirects default onto this connection.
        conn.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        return conn;
    }

    public void applyMethod(HttpURLConnection urlConnection, BaseRequest request, byte[] postBody) throws IOException {
        // Type 0 is GET and sends no body. Type 1 is POST and writes the body if one is present.
        // Any other type throws.
        switch (request.getType()) {
            case 0:
                urlConnection.setRequestMethod("GET");
                return;
            case 1:
                urlConnection.setRequestMethod("POST");
                writeBodyIfPresent(urlConnection, request, postBody);
                return;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * Collapses each header to a single value; when a header repeats, the last value wins, e.g.
     * [a, b] gives b. The null key, which HttpURLConnection uses for the status line, is skipped.
     * Keys keep their exact case.
     */
    public static Map<String, String> flattenHeaders(Map<String, List<String>> headers) {
        Map<String, String> fHeaders = new HashMap<>(headers.size());
        for (Map.Entry<String, List<String>> headerHeader : headers.entrySet()) {
            if (headerHeader.getKey() != null) {
                for (String v : headerHeader.getValue()) {
                    fHeaders.put(headerHeader.getKey(), v);
                }
            }
        }
        return fHeaders;
    }

    public static boolean responseHasBody(int requestMethod, int responseCode) {
        // Example: 100 gives false, 200 gives true, 204 gives false, 304 gives false and 404 gives
        // true. The request method does not enter the result.
        return (100 > responseCode || responseCode >= 200) && responseCode != 204 && responseCode != 304;
    }

    public static InputStream getResponseStream(HttpURLConnection conn) {
        return getStream(conn);
    }

    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        // The lookup is exact-case, so only a key spelled "Content-Type" is found.
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";", 0);
            // Starts at 1 to skip the media type and returns the first segment that is exactly
            // charset=value. Example: "text/html; charset=UTF-8" gives "UTF-8".
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=", 0);
                if (pair.length == 2 && pair[0].equals("charset")) {
                    return pair[1];
                }
            }
        }
        return defaultCharset;
    }

    public static String getCharset(Map<String, String> headers) {
        return parseCharset(headers, CHARSET_NAME);
    }

    /**
     * True only for 200 through 299.
     */
    public static boolean isSuccessCode(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * For error statuses getInputStream throws, so the error stream is read instead. When that
     * stream is null, an empty stream is returned.
     */
    public static InputStream getStream(HttpURLConnection conn) {
        InputStream stream;
        try {
            stream = conn.getInputStream();
        } catch (IOException e) {
            stream = conn.getErrorStream();
            if (stream == null) {
                stream = new ByteArrayInputStream(new byte[0]);
            }
        }
        return stream;
    }

    /**
     * Copies the whole stream into a byte array, reading through a pooled buffer. On success and
     * on failure alike it closes the stream, which disconnects the connection, and returns the
     * buffer and the byte stream. On failure it then rethrows the original throwable.
     */
    public final byte[] readBytes(InputStream in, int contentLength) throws IOException {
        PooledByteStream bytes = new PooledByteStream(BUFFER_POOL, contentLength);
        byte[] b = null;
        byte[] byteArray;
        try {
            b = BUFFER_POOL.getBuffer(1024);
            while (true) {
                int count = in.read(b);
                if (count == -1) {
                    break;
                }
                // Only the count bytes actually read are copied, since a read may fill just part
                // of the buffer.
                bytes.write(b, 0, count);
            }
            byteArray = bytes.toByteArray();
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                    // A failure to close is only logged, so it never hides the read error that is
                    // being rethrown.
                    Log2.warn(TAG, "Error occurred when closing InputStream");
                }
            }
            BUFFER_POOL.returnBuffer(b);
            bytes.close();
            throw th;
        }
        try {
            in.close();
        } catch (IOException e) {
            Log2.warn(TAG, "Error occurred when closing InputStream");
        }
        BUFFER_POOL.returnBuffer(b);
        bytes.close();
        return byteArray;
    }

    /**
     * Output is opened only when there is a body. A POST without body bytes sends none.
     */
    public final void writeBodyIfPresent(HttpURLConnection urlConnection, BaseRequest request, byte[] postBody) throws IOException {
        if (postBody != null) {
            writeBody(urlConnection, request, postBody);
        }
    }

    public final void writeBody(HttpURLConnection urlConnection, BaseRequest request, byte[] postBody) throws IOException {
        urlConnection.setDoOutput(true);
        // A Content-Type set from the request headers is kept. The request's own content type is
        // used only when none was set.
        if (!urlConnection.getRequestProperties().containsKey("Content-Type")) {
            urlConnection.setRequestProperty("Content-Type", request.getContentType());
        }
        DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
        out.write(postBody);
        // Closing the stream finishes the request body before the response is read.
        out.close();
    }

    public final HttpURLConnection configureConnection(URL url, BaseRequest request) throws IOException {
        HttpURLConnection urlConnection = openConnection(url);
        // Timeouts are in milliseconds and narrowed to int for HttpURLConnection.
        urlConnection.setConnectTimeout((int) request.getConnectTimeout());
        urlConnection.setReadTimeout((int) request.getReadTimeout());
        urlConnection.setUseCaches(false);
        urlConnection.setDoInput(true);
        // An https URL yields an HttpsURLConnection, so the cast holds. The custom socket factory
        // and hostname verifier apply only to HTTPS and only when supplied.
        if ("https".equals(url.getProtocol()) && this.socketFactory != null) {
            ((HttpsURLConnection) urlConnection).setSSLSocketFactory(this.socketFactory);
        }
        if ("https".equals(url.getProtocol()) && this.hostnameVerifier != null) {
            ((HttpsURLConnection) urlConnection).setHostnameVerifier(this.hostnameVerifier);
        }
        return urlConnection;
    }

    /**
     * Wraps the connection's response or error stream so that closing it also disconnects the
     * connection. The disconnect runs even when closing the underlying stream throws, and that
     * exception is then rethrown.
     */
    public static class DisconnectingInputStream extends FilterInputStream {
        public final HttpURLConnection connection;

        public DisconnectingInputStream(HttpURLConnection connection) {
            super(HttpCallExecutor.getResponseStream(connection));
            this.connection = connection;
        }

        @Override // java.io.FilterInputStream, java.io.InputStream
        public void close() throws IOException {
            try {
                super.close();
                this.connection.disconnect();
            } catch (Throwable th) {
                this.connection.disconnect();
                throw th;
            }
        }
    }
}
