/*
 * DNS API in which the first argument selects an initialized app key and originHost is the domain
 * to resolve. Mode arguments are QueryMode bit sets.
 */
package httpdns;

import android.content.Context;

import media.listener.EventListener;
import net.zalrorix.BaseCollector;
import net.zalrorix.DnsCallback;
import net.zalrorix.DnsOptions;
import net.zalrorix.DnsResult;
import net.zalrorix.IpCallback;
import net.zalrorix.StringFilter;

public interface HttpDnsService {
    void setConfig(String host, DnsOptions options);

    String[] getIps(String host, String originHost);

    /**
     * 异步解析域名，请求时携带重试IP
     *
     * @param callback 回调
     */
    void resolveAsyncWithRetry(String host, String originHost, String[] retryIps, DnsCallback<DnsResult> callback);

    DnsResult resolveWithRetry(String host, String originHost, String[] retryIps);

    DnsResult resolveInfo(String host, String originHost);

    void resolveAsyncInfo(String host, String originHost, DnsCallback<DnsResult> callback);

    void setListener(String host, EventListener listener);


    void setCollector(String host, BaseCollector collector);

    void resolveAsync(String host, String originHost, int mode, IpCallback callBack);

    /**
     * Initializes and registers the app key named by the options; calls using that key depend on
     * it.
     */
    boolean initPackage(Context context, DnsOptions options);

    void resolveAsyncDefault(String host, String originHost, IpCallback callBack);

    String[] getIpsWithMode(String host, String originHost, int queryMode);

    void setDegradeFilter(String host, StringFilter filter);
}
