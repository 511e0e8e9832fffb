/*
 * Builds endpoint URLs by joining fixed paths onto three base URLs, and provides UTF-8 URL
 * encoding and decoding that never throw. The derived URLs are computed once, when the class is
 * initialized.
 */
package com.vivo.unionsdk;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlConfig {
    private static String payBaseUrl = "https://pay.example";
    /**
     * Public and not final, but the final URLs built from it are fixed at class initialization, so
     * assigning a new value later changes neither commonConfigUrl nor contextMenuUrl.
     */
    public static String jointBaseUrl = "https://joint.example";
    private static String accountBaseUrl = "https://joint-account.example";
    public static final String reportChannelInfoUrl = (payBaseUrl + "/vcoin/reportchannelinfo");
    public static final String commonConfigUrl = (jointBaseUrl + "/base/commonConfig");
    public static final String queryNotReportUrl = (payBaseUrl + "/prop/queryNotReport");
    public static final String reportPropUrl = (payBaseUrl + "/prop/report");
    public static final String gameLoginUrl = (accountBaseUrl + "/account-event/union/game-login");
    public static final String gameEchoUrl = (accountBaseUrl + "/account-event/union/game-echo");
    public static final String contextMenuUrl = (jointBaseUrl + "/desktop/getContextMenu");

    /**
     * Returns "" for null or empty input. Uses form encoding, so a space becomes "+". On failure
     * it also returns "", so callers cannot tell a failure from empty input.
     */
    public static String urlEncode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String result = "";
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Returns "" for null or empty input. A malformed percent sequence throws inside decode; that
     * exception is caught, and "" is returned.
     */
    public static String urlDecode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String result = "";
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }
}
