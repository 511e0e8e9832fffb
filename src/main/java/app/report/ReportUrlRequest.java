/*
 * Sends a report URL as a GET request and returns true only for status codes 200 to 399. When
 * hostRedirect is set, the stored DNS mode is 1 and the device check passes, the host is resolved
 * through a scoped DNS client and the first result replaces it in the URL. That connection uses an
 * SNI socket factory, a Host header and a hostname check against the original name. If resolution
 * returns nothing, the plain URL is used and the four report fields go to AdReporter on a
 * background task, which reads them through the static getters.
 */
package app.report;

import android.content.Context;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import config.PrefStore;
import config.SdkConfig;
import device.DeviceInfoReader;
import net.zalrorix.ScopedDnsClient;
import http.TlsSniSocketFactory;
import task.AsyncTask;
import task.TaskRunner;
import ad.overlay.AdReporter;
import ad.overlay.ConfigHolder;
import util.IoUtils;
import ad.overlay.Log2;
import util.NetworkUtils;

public class ReportUrlRequest extends NetworkBase {
    public String reportUrl;
    public String reportCode;
    public String reportParams;
    public String reportExtra;

    public boolean hostRedirect = false;

    public ReportUrlRequest(boolean hostRedirect, String reportUrl, String reportCode, String reportParams, String reportExtra) {
        this.hostRedirect = hostRedirect;
        this.reportUrl = reportUrl;
        this.reportCode = reportCode;
        this.reportParams = reportParams;
        this.reportExtra = reportExtra;
    }

    public static String getReportUrl(ReportUrlRequest reportUrlRequest) {
        return reportUrlRequest.reportUrl;
    }

    public static String getReportCode(ReportUrlRequest reportUrlRequest) {
        return reportUrlRequest.reportCode;
    }

    public static String getReportParams(ReportUrlRequest reportUrlRequest) {
        return reportUrlRequest.reportParams;
    }

    public static String getReportExtra(ReportUrlRequest reportUrlRequest) {
        return reportUrlRequest.reportExtra;
    }

    /**
     * Opens the URL on the non-SNI path, so any HTTPS connection is set up by
     * HttpUtils.configureSecure instead.
     */
    public final HttpURLConnection openConnection(URL url) throws IOException {
        return openSecureConnection(url, false, "");
    }

    /**
     * Only HTTPS connections are changed, so for plain HTTP the isSecure and host arguments have
     * no effect.
     */
    public final HttpURLConnection openSecureConnection(URL url, boolean isSecure, String host) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) conn;
            if (isSecure) {
                // The factory is built from this connection, so each secure connection gets its
                // own factory.
                TlsSniSocketFactory socketFactory = new TlsSniSocketFactory(httpsURLConnection);
                httpsURLConnection.setSSLSocketFactory(socketFactory);
                // The URL points at a resolved address, so the certificate is checked against the original host
                httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                    }
                });
            } else {
                HttpUtils.configureSecure(httpsURLConnection);
            }
        }
        return conn;
    }

    /**
     * Returns false without any network call when a context exists and the network is restricted;
     * a null context skips that check. Every exception is caught and logged, so any failure to
     * connect or read the status also returns false.
     */
    public boolean sendReport(String reportUrl) {
        HttpURLConnection connection = null;
        boolean result = false;
        Context context = SdkConfig.getInstance().getContext();
        if (context != null && NetworkUtils.isRestricted(SdkConfig.getInstance().getContext())) {
            return false;
        }
        try {
            URL url = new URL(reportUrl);
            // The DNS path needs all three conditions: hostRedirect true, DNS mode 1 and device
            // support. If any one fails, the plain connection is opened.
            if (!hostRedirect || PrefStore.getInstance().getDnsMode() != 1 || !DeviceInfoReader.isSupported()) {
                connection = openConnection(url);
            } else {
                String host = url.getHost();
                String[] mirrorUrls = ScopedDnsClient.resolveHosts("com.vivo.mobilead", host);
                if (mirrorUrls != null && mirrorUrls.length > 0) {
                    // replaceFirst reads host as a pattern and swaps its first match for the first
                    // resolved entry, so the rest of the URL (scheme, path, query) stays as it
                    // was.
                    String newUrlStr = reportUrl.replaceFirst(host, mirrorUrls[0]);
                    connection = openSecureConnection(new URL(newUrlStr), true, host);
                    // The URL now carries the resolved entry, so the Host header restores the
                    // original name for the server.
                    connection.setRequestProperty("Host", host);
                } else {
                    // Resolution failed: fall back to the plain URL and report it
                    connection = openConnection(url);
                    TaskRunner.execute(new AsyncTask() {
                        @Override
                        public void run() {
                            AdReporter.reportWithParams(ReportUrlRequest.getReportUrl(ReportUrlRequest.this), ReportUrlRequest.getReportCode(ReportUrlRequest.this), ReportUrlRequest.getReportParams(ReportUrlRequest.this), ReportUrlRequest.getReportExtra(ReportUrlRequest.this));
                        }
                    });
                }
            }
            // Connect and read each time out after 10000 ms, so a server that stalls ends the
            // report with an exception and a false result.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(false);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-agent", ConfigHolder.get().getUserAgent());
            int resCode = connection.getResponseCode();
            Log2.info("ReporterUrlConnection", "http resp code = " + resCode);

            // Redirect and not-modified codes count as success along with 2xx. For example, 204 or
            // 304 gives true, while 404 or 500 gives false.
            if (resCode >= 200 && resCode <= 399) {
                result = true;
            }

        } catch (EOFException e) {
            Log2.error("ReporterUrlConnection", "EOFException happens, ", e);
        } catch (IOException e3) {
            Log2.error("ReporterUrlConnection", "IOException happens, ", e3);
        } catch (Exception e4) {
            Log2.error("ReporterUrlConnection", "Exception happens, ", e4);
        } finally {
            try {
                IoUtils.close(new Closeable[]{null});
                IoUtils.close(new Closeable[]{null});
                // Disconnect runs whether the request succeeded or threw. The connection is still
                // null if building the URL failed, so the null check avoids a second exception
                // here.
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e5) {
                Log2.warn("ReporterUrlConnection", "doRequestReport finally IOException error " + e5);
            }
        }
        return result;
    }
}
