/*
 * Builds a request whose parameters are the common parameters taken from the given provider
 * params. Its connect and read timeouts are fixed at 10 seconds each, 10000 ms.
 */
package http;

import java.util.concurrent.TimeUnit;

import xc.Log2;
import params.ProviderParams;

public class ConfigRequest extends BaseRequest {
    public static final String TAG = "ConfigRequest";
    public final long connectTimeoutMillis = TimeUnit.SECONDS.toMillis(10);
    public final long readTimeoutMillis = TimeUnit.SECONDS.toMillis(10);

    public ConfigRequest(ServerList serverList, int type, ProviderParams params) {
        super(serverList, type);
        // The params field is inherited from BaseRequest and is assigned after super() has run.
        this.params = params.getCommonParams();
        // The check skips building the log string when logging is off.
        if (Log2.enabled) {
            Log2.debug(TAG, "ConfigRequest params : " + this.params.toString());
        }
    }

    @Override // http.BaseRequest
    public long getConnectTimeout() {
        return this.connectTimeoutMillis;
    }

    @Override // http.BaseRequest
    public long getReadTimeout() {
        return this.readTimeoutMillis;
    }
}
