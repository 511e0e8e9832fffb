/*
 * Supplies the candidate servers for a request and turns an attempt index into a URL. Fixed mode
 * uses the two built-in server names with urlFormat. Dynamic mode splits the configured HTTPS or
 * HTTP server string and builds the URL from the scheme, the server and a path chosen by api type.
 * Host verification for TLS checks a name against either the built-in names or this instance's
 * list.
 */
package http;

import android.text.TextUtils;

import config.RequestOptions;
import log.Log2;
import util.ExpiryUtil;

/**
 * Server URL provider used to provide host url based on request mode.
 *
 */
public class ServerList {

    public static final String TAG = "Url";

    /**
     * Mode of the server.
     */
    public interface ServerMode {
        int MODE_FIXED = 1;
        int MODE_DYNAMIC = 2;
    }

    /**
     * Used only in fixed mode, where %s receives the server name; the scheme there is https
     * whatever config.isHttps() returns.
     */
    public String urlFormat = "https://%s/v1/get.do";
    public final int mode;
    public final int serverCount;
    public final String[] servers;
    public final RequestOptions config;
    public static final String HTTPS_PREFIX ="https://";
    public static final String HTTP_PREFIX ="http://";

    public ServerList(RequestOptions config, int mode) {
        this.config = config;
        this.mode = mode;
        // Fixed mode ignores config when choosing servers; a null config in dynamic mode gives no
        // servers and serverCount 0.
        if (mode == ServerMode.MODE_FIXED) {
            servers = new String[]{
                DEFAULT_SERVER_1,
                DEFAULT_SERVER_2
            };
        } else if (config != null) {
            if (config.isHttps()) {
                // The choice between the HTTPS and HTTP lists is made once, here.
                servers = ExpiryUtil.splitServers(config.getHttpsServers());
            } else {
                servers = ExpiryUtil.splitServers(config.getHttpServers());
            }
        } else {
            servers = new String[]{};
        }
        serverCount = servers.length;
    }

    /**
     * Provide the server ip or hostname of current retry attempt.
     *
     * @param attemptIndex Current retry attempt
     * @return Server ip or hostname of current retry attempt
     */
    public String getServer(int attemptIndex){
        // Out-of-range or negative indices return an empty string rather than throwing, and getUrl
        // turns that into an empty URL.
        if(servers.length <= attemptIndex || attemptIndex < 0) {
            if (Log2.enabled) Log2.warn(TAG, "server ip is null!");
            return "";
        }

        return servers[attemptIndex];
    }


    public boolean isHostVerified(String verifiedHost, boolean isQuick) {
        boolean isVerified = false;
        // Non-quick mode compares against this instance's servers. Quick mode ignores them and
        // accepts only the two defaults. Both comparisons ignore case.
        if(!isQuick) {
            for(String v : servers){
                if(v.equalsIgnoreCase(verifiedHost)){
                    isVerified = true;
                    break;
                }
            }

        }else {
            if (DEFAULT_SERVER_1.equalsIgnoreCase(verifiedHost)
                || DEFAULT_SERVER_2.equalsIgnoreCase(verifiedHost) ){
                    isVerified = true;
            }
        }
        if(Log2.enabled) Log2.debug(TAG, verifiedHost + " verified:" + isVerified + ", isConfig:" + isQuick);
        return isVerified;
    }

    /**
     * Provide server count.
     *
     * @return Server count.
     */
    public int getServerCount() {
        return serverCount;
    }

    public static final String DEFAULT_SERVER_1 = "server-a.example";

    public static final String DEFAULT_SERVER_2 = "server-b.example";

    public static final int DEFAULT_MODE = ServerMode.MODE_DYNAMIC;


    public String getUrl(int attemptIndex) {
        String server = getServer(attemptIndex);
        if(TextUtils.isEmpty(server))
            return "";

        if (mode == ServerMode.MODE_FIXED) {
            return String.format(urlFormat, server);
        } else {
            // In dynamic mode a null config gives an empty URL.
            if(config == null) return "";
            final String urlPrefix = config.isHttps() ? HTTPS_PREFIX : HTTP_PREFIX;
            return urlPrefix + server + getPathSuffix();
        }
    }

    public final String getPathSuffix(){
        // Api type 2 embeds the service path, e.g. path x gives /x/d; unknown types add nothing. A
        // non-null config is required.
        if(config.getApiType() == 4){
            return "/v3/resolve";
        }else if(config.getApiType() == 3){
            return "/d";
        }else if(config.getApiType() == 1){
            return "/index";
        }else if(config.getApiType() == 2){
            return "/"+config.getServicePath()+"/d";
        }else {
            return "";
        }

    }

    public boolean isDynamicMode() {
        return mode == ServerMode.MODE_DYNAMIC;
    }

    /**
     * Check whether the server is valid.
     *
     * @param attemptIndex Server index
     * @return True means it has valid server host
     */
    public boolean isServerValid(int attemptIndex) {
        String server = "";
        // An index past the end counts as invalid, and an empty entry returns false before
        // ExpiryUtil.isValidHost is called.
        if(servers.length > attemptIndex){
            server = servers[attemptIndex];
        }else{
            if (Log2.enabled) Log2.warn(TAG, "server ip is null!");
        }
        if (TextUtils.isEmpty(server)) {
            return false;
        } else {
            return ExpiryUtil.isValidHost(server);
        }
    }

    /**
     * Built in https flag.
     *
     * @return https enabled
     */
    public boolean isHttps() {
        // False without a config, so requests built on such a list report httpsEnabled false.
        return config != null && config.isHttps();
    }


}
