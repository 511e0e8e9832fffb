/*
 * Routes each call to a Dispatcher chosen by its first argument, an app key; the second argument
 * is the domain. initPackage creates one Dispatcher per key (the options' tag, or the package name
 * when the tag is empty) and registers it only if init succeeds. An unknown key, or any call
 * before initPackage stores a context, falls back to defaultDispatcher. Nothing here initializes
 * that dispatcher, so its lookups fail as not ready.
 */
package httpdns;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import media.listener.EventListener;
import net.zalrorix.BaseCollector;
import net.zalrorix.DnsCallback;
import net.zalrorix.DnsOptions;
import net.zalrorix.DnsResult;
import net.zalrorix.IpCallback;
import net.zalrorix.StringFilter;
import log.Log2;

public class HttpDnsServiceImpl implements HttpDnsService {

    private static final String TAG = "HttpDnsServiceImpl";

    private final Dispatcher defaultDispatcher = new Dispatcher();
    // 存储不同接入appid的分发器
    private final Map<String, Dispatcher> dispatcherMap = new ConcurrentHashMap<>();
    /**
     * Set by initPackage; while null, getDispatcher always returns defaultDispatcher.
     */
    private Context context;

    @Override
    public void setConfig(String host, DnsOptions options) {
        Dispatcher dispatcher = this.getDispatcher(host);
        dispatcher.setConfig(options);
    }

    @Override
    public String[] getIps(String host, String originHost) {
        return getDispatcher(host).resolveHostIps(originHost);
    }

    @Override
    public void resolveAsyncWithRetry(String host, String originHost, String[] retryIps, DnsCallback<DnsResult> callback) {
        getDispatcher(host).retryResolveAsync(originHost, retryIps, callback);
    }

    @Override
    public DnsResult resolveWithRetry(String host, String originHost, String[] retryIps) {
        return getDispatcher(host).resolveHost(originHost, retryIps);
    }

    @Override
    public DnsResult resolveInfo(String host, String originHost) {
        return getDispatcher(host).resolveHostInfo(originHost);
    }

    @Override
    public void resolveAsyncInfo(String host, String originHost, DnsCallback<DnsResult> callback) {
        getDispatcher(host).resolveAsyncResult(originHost, callback);
    }

    @Override
    public void setListener(String host, EventListener listener) {
        Dispatcher dispatcher = this.getDispatcher(host);
        dispatcher.setListener(listener);
    }


    @Override
    public void setCollector(String host, BaseCollector collector) {
        Dispatcher dispatcher = this.getDispatcher(host);
        dispatcher.setCollector(collector);
    }

    @Override
    public void resolveAsync(String host, String originHost, int mode, IpCallback callBack) {
        Dispatcher dispatcher = this.getDispatcher(host);
        dispatcher.resolveAsync(originHost, mode, callBack);
    }

    @Override
    public boolean initPackage(Context context, DnsOptions options) {
        this.context = context;
        String appId;
        boolean enabled = false;
        // Key example: tag "news" gives "news"; null options or an empty tag give
        // context.getPackageName().
        if (options == null || TextUtils.isEmpty(options.getTag())) {
            appId = context.getPackageName();
        } else {
            appId = options.getTag();
        }
        // A repeated key only logs and returns false; the registered dispatcher is left untouched.
        if (dispatcherMap.containsKey(appId)) {
            Log2.error(TAG, "package already init: " + appId);
        } else {
            Dispatcher sdk = new Dispatcher();
            // Dispatcher.init returns false only for a null context, so only that case skips
            // registration.
            enabled = sdk.init(context, options);
            if (enabled) {
                dispatcherMap.put(appId, sdk);
            }
        }
        return enabled;
    }

    @Override
    public void resolveAsyncDefault(String host, String originHost, IpCallback callBack) {
        Dispatcher dispatcher = this.getDispatcher(host);
        dispatcher.resolveAsyncDefault(originHost, callBack);
    }

    @Override
    public String[] getIpsWithMode(String host, String originHost, int queryMode) {
        Dispatcher dispatcher = this.getDispatcher(host);
        return dispatcher.resolveAddresses(originHost, queryMode);
    }

    @Override
    public void setDegradeFilter(String host, StringFilter filter) {
        Dispatcher dispatcher = this.getDispatcher(host);
        dispatcher.setDegradeFilter(filter);
    }


    /**
     * An empty key selects the package-name dispatcher. A key missing from the map, or a package
     * that was never initialized, falls back to defaultDispatcher with an error log.
     */
    private Dispatcher getDispatcher(String host) {

        if (context == null) {
            Log2.error(TAG, "context is null!");
            return defaultDispatcher;
        }
        Dispatcher dispatcher = null;
        if (TextUtils.isEmpty(host)) {
            dispatcher = dispatcherMap.get(context.getPackageName());
        } else if (dispatcherMap.containsKey(host)) {
            dispatcher = dispatcherMap.get(host);
        }
        if (dispatcher == null) {
            dispatcher = defaultDispatcher;
            Log2.error(TAG, "package is not init:" + host);
        }
        return dispatcher;
    }

}
