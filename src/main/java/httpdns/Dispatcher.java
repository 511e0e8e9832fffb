/*
 * Resolves domain names for one app key. init starts a background task that builds the config
 * manager, request factory, cache store and collector wiring, then sets initState to ready, which
 * every resolve path checks first. Synchronous lookups go through resolveDns and asynchronous ones
 * through resolveInternal. Both reject invalid, IP or degraded hosts, allow hosts outside the
 * white list only when the mode includes the local bit, and hand a FailoverRequest to the request
 * factory. enqueue and onTaskFinished share two queues under the object lock to cap the number of
 * tasks submitted through them at maxConcurrent.
 */
package httpdns;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import util.DbNameUtil;
import util.ExpiryUtil;
import util.NetworkChecks;
import util.StorageConfig;
import dns.DnsCacheRepository;
import http.BaseRequest;
import http.FailoverRequest;
import http.RequestFactory;
import media.listener.EventListener;
import collector.CollectorAdapter;
import net.zalrorix.BaseCollector;
import net.zalrorix.DnsCallback;
import net.zalrorix.DnsOptions;
import net.zalrorix.DnsResult;
import net.zalrorix.IpCallback;
import net.zalrorix.StringFilter;
import event.RequestEvent;
import params.ProviderParams;
import params.ProviderParamsImpl;
import callback.ResponseCallback;
import config.ConfigManager;
import config.RequestOptions;
import loader.ConfigLoader;
import loader.InitListener;
import log.Log2;
import response.DnsResponse;

/**
 * 请求调度器
 * 统筹全局
 */
public class Dispatcher implements DispatcherApi {
    private static final String LOG_TAG = "Dispatcher";
    /**
     * Application context set by init; while it is null, setCollector only stores the collector
     * and returns.
     */
    private Context context;
    /**
     * Created by InitTask, so it is null until initialization has progressed that far.
     */
    private DnsCacheRepository store;
    /**
     * Built by InitTask from the loaded options; the resolve paths use it only after initState is
     * ready, when it is already set.
     */
    private RequestFactory resolver;
    /**
     * Created in the constructor with this dispatcher as owner, so it exists before init and is
     * the only non-null dependency at that point.
     */
    private final ConfigManager cacheManager;
    /**
     * Set by InitTask and passed to the collector's setup; null before then.
     */
    private ProviderParams localIpInfo;
    private BaseCollector collector;
    /**
     * Options from init or setConfig; their secondary flag drives the network check setup in
     * setConfig and InitCallback.
     */
    private DnsOptions config;
    private EventListener listener;
    /**
     * Hosts that this filter accepts are refused in shouldIntercept with code 4.
     */
    private StringFilter degradeFilter;
    private StorageConfig storage;
    /**
     * Volatile because InitTask writes it on a pool thread while caller threads read it; in the
     * shown code it only moves from 0 to 1 to 2.
     */
    private volatile int initState = DispatcherState.STATE_UNINITIALIZED;
    /**
     * Taken from the options' tag; it stays null when init receives null options.
     */
    private String appId;
    /**
     * Upper bound on runningQueue size, kept by enqueue and onTaskFinished.
     */
    private int maxConcurrent = 16;
    /**
     * FIFO of tasks parked by enqueue while the cap is reached; guarded by the object lock like
     * runningQueue.
     */
    private final Deque<NamedRunnable> waitingQueue = new ArrayDeque<>();
    private final Deque<NamedRunnable> runningQueue = new ArrayDeque<>();
    /**
     * Pool from ExecutorFactory that grows as needed, so the limit on tasks comes only from the
     * two queues above.
     */
    private final ExecutorService executor = ExecutorFactory.newExecutor();


    public Dispatcher() {
        this.cacheManager = new ConfigManager(this);
    }

    @Override
    public void handleRequestEvent(RequestEvent requestEvent) {
    }

    @Override
    public StorageConfig getStorage() {
        return storage;
    }

    @Override
    public RequestFactory getResolver() {
        return resolver;
    }


    /**
     * 任务结束后移出运行队列，并按并发上限提交等待中的任务
     */
    @Override
    public synchronized void onTaskFinished(NamedRunnable namedRunnable) {
        // Stop here if removing the finished task did not free a slot, for example because it was
        // never in runningQueue.
        runningQueue.remove(namedRunnable);
        if (runningQueue.size() >= maxConcurrent) return;
        if (waitingQueue.isEmpty()) return;

        // Moves waiting tasks in FIFO order into runningQueue and submits them until the cap is
        // reached again. Example: with 16 running and 3 waiting, one finish leaves 15, one task
        // moves over and the loop stops at 16 with 2 still waiting.
        for (Iterator<NamedRunnable> i = waitingQueue.iterator(); i.hasNext(); ) {
            NamedRunnable asyncCall = i.next();
            i.remove();
            runningQueue.add(asyncCall);
            executor.execute(asyncCall);
            if (runningQueue.size() >= maxConcurrent) return;
        }
    }

    @Override
    public BaseCollector getCollector() {
        return collector;
    }

    /**
     * Submits the task at once while fewer than maxConcurrent run, otherwise parks it until
     * onTaskFinished frees a slot; the lock makes the size check and the insertion one step.
     */
    @Override
    public synchronized void enqueue(NamedRunnable task) {
        if (runningQueue.size() < maxConcurrent) {
            runningQueue.add(task);
            executor.execute(task);
        } else {
            waitingQueue.add(task);
        }
    }

    @Override
    public ConfigManager getCacheManager() {
        return cacheManager;
    }

    @Override
    public DnsCacheRepository getStore() {
        return store;
    }

    /**
     * 同步解析域名（异常信息反馈, 方便调试）
     */
    @Override
    public void parseHost(String host) {
        // Returns before InitTask sets the ready state, because the resolver may still be null
        // then.
        if (initState != DispatcherState.STATE_READY) {
            if (Log2.debug) {
                Log2.error(LOG_TAG, "parse failed! host=" + host + ", for sdk is not init!");
            }
            return;
        }
        if (TextUtils.isEmpty(host)) {
            if (Log2.debug) {
                Log2.error(LOG_TAG, "host is empty!");
            }
            return;
        }
        // A null callback means a rejection here is only logged.
        if (shouldIntercept(host, null)) {
            if (Log2.debug) {
                Log2.error(LOG_TAG, "parse intercepted! host=" + host);
            }
            return;
        }

        BaseRequest call = resolver.newHostRequest(host);
        // A host outside the white list is still requested here but marked stale; unlike
        // resolveDns, no mode check follows.
        if (!isInWhiteList(host, cacheManager.getOptions())) {
            if (Log2.debug) {
                Log2.error(LOG_TAG, "parse host=" + host + " is not in white list");
            }
            call.setStale(true);
        }
        try {
            // Runs on the caller's thread and the outcome is only logged; an IOException is logged
            // even when debug is off.
            DnsResponse result = (DnsResponse) resolver.newCallWithDefaultConfig(this, call, new CollectorAdapter(collector)).execute();
            if (result == null || result.getResult() == null) {
                if (Log2.debug) {
                    Log2.error(LOG_TAG, "parse failed: response is null, host=" + host);
                }
            } else if (result.getResult().isEmpty()) {
                if (Log2.debug) {
                    Log2.error(LOG_TAG, "parse failed: ips is null, host=" + host);
                }
            } else {
                if (Log2.debug) {
                    Log2.info(LOG_TAG, "parse succeed! host=" + host);
                }
            }
        } catch (IOException e) {
            Log2.error(LOG_TAG, "parse has error! host=" + host + ", exception=" + e.toString());
        }
    }

    /**
     * 请求域名解析
     */
    private DnsResponse resolveDns(String host, int mode, boolean needRetry, String[] localIps) {
        // Every rejection below returns null, so callers see not-ready, intercepted and
        // mode-refused the same way as a failed request.
        if (initState != DispatcherState.STATE_READY) {
            if (Log2.debug) {
                Log2.error(LOG_TAG, "dns result: host=" + host + ", request dns failed! for sdk is not init!");
            }
            return null;
        }
        // These options, read before any refresh below, feed onBegin and the white-list and
        // HTTP-only checks.
        final RequestOptions config = cacheManager.getOptions();

        // Reads the field into a local so that the null check and the call see the same listener.
        EventListener listener = this.listener;
        if (listener != null) {
            listener.onBegin(config);
        }
        if (cacheManager.hasChanged()) {
            cacheManager.refresh();
        }
        if (shouldIntercept(host, null)) {
            if (Log2.debug) {
                Log2.error(LOG_TAG, "dns result: host=" + host + ", request dns failed! for intercepted!");
            }
            return null;
        }

        // The cast relies on newHostRequest returning a FailoverRequest.
        FailoverRequest call = (FailoverRequest) resolver.newHostRequest(host);
        // Retry lookups allow fallback and carry the caller's IPs with the request.
        if (needRetry) {
            call.setFallbackAllowed(true);
            call.setIps(localIps);
        }

        // A host outside the white list is marked stale and accepted only if the mode has
        // MODE_LOCAL (0x2). For example MODE_HTTP 0x4 & 0x2 is 0, so null is returned, while
        // MODE_ALL 0xE passes.
        if (!isInWhiteList(host, config)) {
            if (Log2.debug) {
                Log2.error(LOG_TAG, "host:" + host + " is not in white list! set local only");
            }
            call.setStale(true);
            if ((mode & QueryMode.MODE_LOCAL) == 0) {
                if (Log2.debug) {
                    Log2.error(LOG_TAG, "given mode unavailable: not include local");
                }
                return null;
            }
        }

        // Only the exact value MODE_HTTP (0x4) enters this branch, so combined modes such as
        // MODE_LOCAL_HTTP 0x6 skip it. It needs config permission, then sets the secure flag and
        // adds forceHttp=true when getForceHttp() is 1.
        if (mode == QueryMode.MODE_HTTP) {
            if (!config.isHttpOnlyAllowed()) {
                if (Log2.debug) {
                    Log2.error(LOG_TAG, "given mode unavailable: not allow http only by config");
                }
                return null;
            }
            call.setSecure(true);
            if (config.getForceHttp() == 1) {
                call.putParam("forceHttp", "true");
            }
        }
        // LOCAL HTTP HTTPS
        call.setTtl(mode & 0xE);
        // The setTtl call above passes the mode masked to the LOCAL, HTTP and HTTPS bits, e.g.
        // 0x1F becomes 0xE.
        DnsResponse result;
        try {
            // Executes synchronously; an IOException turns into a null result, the same as a
            // rejection.
            result = (DnsResponse) resolver.newCallWithDefaultConfig(this, call, new CollectorAdapter(collector)).execute();
            if (Log2.debug) {
                if (result == null || result.getResult() == null) {
                    Log2.error(LOG_TAG, "dns result: host=" + host + ", request dns failed! response is null");
                } else if (result.getResult().isEmpty()) {
                    Log2.error(LOG_TAG, "dns result: host=" + host + ", request dns failed! ips is null");
                } else {
                    Log2.info(LOG_TAG, "dns result: host=" + host + ", request dns succeed!");
                }
            }
        } catch (IOException e) {
            result = null;
            if (Log2.debug) {
                Log2.error(LOG_TAG, "dns result: host=" + host + ", request ip has error!" + e.toString());
            }
        }
        return result;
    }

    /**
     * 同步解析域名（全串联模式）
     *
     * @param host       域名
     * @param requestIps 请求的ip地址
     * @return 域名解析的结果
     */
    public DnsResult resolveHost(String host, String[] requestIps) {
        // Uses MODE_ALL with retry enabled, so the request may fall back and carries requestIps.
        DnsResponse dnsResult = resolveDns(host, QueryMode.MODE_ALL, true, requestIps);
        DnsResult result;
        // Three outcomes: IPs present give code 0; a response without IPs keeps its own code and
        // message with an empty IP array; null builds the result from DnsResult.forHost.
        if (dnsResult != null && dnsResult.getResult() != null && !dnsResult.getResult().isEmpty()) {
            result = new net.zalrorix.DnsResult(dnsResult.getResult());
            result.setCode(0).setMessage("Retry request dns succeed!");
        } else if (dnsResult != null) {
            result = new net.zalrorix.DnsResult(host, new String[0]);
            result.setCode(dnsResult.getCode()).setMessage(dnsResult.getMessage());
        } else {
            result = net.zalrorix.DnsResult.forHost(host);
        }
        return result;
    }

    /**
     * 设置日志监听器
     */
    public void setListener(EventListener listener) {
        // The listener is kept only when Log2.debug is on; otherwise the previous listener stays
        // in place.
        if (Log2.debug) {
            this.listener = listener;
        }
    }

    /**
     * 异步解析域名，在指定的 [queryMode] 对dns请求结果回调{@link IpCallback}
     *
     * @param host      域名
     * @param queryMode 模式，确定过程的可信度，以及URL Protocol
     * @param callback  回调器
     */
    public void resolveAsync(final String host, int queryMode, final IpCallback callback) {
        // Maps the response: null gives onError 6, no IPs gives onError 5, otherwise onResult gets
        // the IP array. Rejections and transport failures are reported inside resolveInternal.
        this.resolveInternal(host, queryMode, false, null, callback, new ResultListener<DnsResponse>() {
            @Override
            public void onResult(DnsResponse result) {
                if (result == null) {
                    callback.onError(6, "dns failed, response null! host:" + host);
                } else {
                    if (result.getResult() == null || result.getResult().isEmpty()) {
                        callback.onError(5, "dns failed, ips null! host:" + host);
                    } else {
                        String[] ips = result.getResult().getIps();
                        callback.onResult(ips);
                    }
                }
            }
        });
    }

    /**
     * 异步解析域名（全串联模式）
     *
     * @param host     域名
     * @param callback 回调器
     */
    @SuppressWarnings("unused")
    public void resolveAsyncDefault(final String host, final IpCallback callback) {
        // Same mapping as resolveAsync, with MODE_ALL fixed.
        this.resolveInternal(host, QueryMode.MODE_ALL, false, null, callback, new ResultListener<DnsResponse>() {
            @Override
            public void onResult(DnsResponse result) {
                if (result == null) {
                    callback.onError(6, "dns failed, response null! host:" + host);
                } else {
                    if (result.getResult() == null || result.getResult().isEmpty()) {
                        callback.onError(5, "dns failed, ips null! host:" + host);
                    } else {
                        String[] ips = result.getResult().getIps();
                        callback.onResult(ips);
                    }
                }
            }
        });
    }

    /**
     * 异步解析域名（全串联模式）
     *
     * @param host     域名
     * @param callback 回调器
     */
    @SuppressWarnings("unused")
    public void resolveAsyncResult(final String host, final DnsCallback<net.zalrorix.DnsResult> callback) {
        // Unlike the IpCallback variants, an empty result forwards the response's own code and
        // message, and success wraps the result with code 0. This call compiles only because
        // DnsCallback is an IpCallback, so early rejections arrive through its onError.
        this.resolveInternal(host, QueryMode.MODE_ALL, false, null, callback, new ResultListener<DnsResponse>() {
            @Override
            public void onResult(DnsResponse result) {
                if (result == null) {
                    callback.onError(6, "dns failed, response null! host:" + host);
                } else {
                    if (result.getResult() == null || result.getResult().isEmpty()) {
                        callback.onError(result.getCode(), result.getMessage());
                    } else {
                        net.zalrorix.DnsResult hostResult = new net.zalrorix.DnsResult(result.getResult());
                        hostResult.setCode(0).setMessage("request dns succeed!");
                        callback.onHostResolved(hostResult);
                    }
                }
            }
        });
    }

    /**
     * 重试解析域名（会携带提供的 {@code localIps}，供降级使用）
     *
     * @param host      域名
     * @param localIps  发起请求所用的IP
     * @param callback  回调器
     */
    @SuppressWarnings("unused")
    public void retryResolveAsync(final String host, final String[] localIps, final DnsCallback<net.zalrorix.DnsResult> callback) {
        // Same mapping as resolveAsyncResult, but with needRetry set so the request may fall back
        // and carry localIps.
        this.resolveInternal(host, QueryMode.MODE_ALL, true, localIps, callback, new ResultListener<DnsResponse>() {
            @Override
            public void onResult(DnsResponse result) {
                if (result == null) {
                    callback.onError(6, "dns failed, response null! host:" + host);
                } else {
                    if (result.getResult() == null || result.getResult().isEmpty()) {
                        callback.onError(result.getCode(), result.getMessage());
                    } else {
                        net.zalrorix.DnsResult hostResult = new net.zalrorix.DnsResult(result.getResult());
                        hostResult.setCode(0).setMessage("retry request dns succeed!");
                        callback.onHostResolved(hostResult);
                    }
                }
            }
        });
    }

    /**
     * 异步解析域名，在指定的 {@code queryMode} 对dns请求结果回调{@link IpCallback}
     */
    private void resolveInternal(
            final String host,
            int queryMode,
            boolean needRetry,
            final String[] localIps,
            IpCallback callback,
            final ResultListener<DnsResponse> resultListener) {

        // Without a callback nothing can be reported, so the request is dropped before any other
        // check.
        if (callback == null) {
            if (Log2.debug) {
                Log2.error(LOG_TAG, "dns result: host=" + host + ", request dns failed! for callback is null!");
            }
            return;
        }

        // Not being ready is reported with code 0.
        if (initState != DispatcherState.STATE_READY) {
            if (Log2.debug) {
                Log2.error(LOG_TAG, "dns result: host=" + host + ", request dns failed! for sdk is not init!");
            }
            callback.onError(0, "sdk has not init completely! host=" + host);
            return;
        }

        final RequestOptions config = cacheManager.getOptions();
        EventListener listener = this.listener;
        if (listener != null) {
            listener.onBegin(config);
        }

        if (this.cacheManager.hasChanged()) {
            this.cacheManager.refresh();
        } else {
            if (Log2.debug) {
                Log2.info(LOG_TAG, "config has updated!");
            }
        }
        final String hostCopy = host;
        // shouldIntercept reports code 3 or 4 through the callback itself before returning true.
        if (shouldIntercept(host, callback)) {
            if (Log2.debug) {
                Log2.error(LOG_TAG, "dns result: host=" + hostCopy + ", request dns failed! for intercepted!");
            }
            return;
        }
        final IpCallback callbackCopy = callback;
        FailoverRequest call = (FailoverRequest) resolver.newHostRequest(hostCopy);
        if (needRetry) {
            call.setFallbackAllowed(true);
            call.setIps(localIps);
        }
        // Same white-list rule as resolveDns; a mode without the local bit is reported with code
        // 7.
        if (!isInWhiteList(host, config)) {
            if (Log2.debug) {
                Log2.error(LOG_TAG, "host:" + host + " is not in white list! set local only");
            }
            call.setStale(true);
            if ((queryMode & QueryMode.MODE_LOCAL) == 0) {
                if (Log2.debug) {
                    Log2.error(LOG_TAG, "given mode unavailable: not include local");
                }
                callbackCopy.onError(7, "dns failed! given mode not include local");
                return;
            }
        }

        // Same HTTP-only rule as resolveDns, reported with code 7 when config forbids it.
        if (queryMode == QueryMode.MODE_HTTP) {
            if (!config.isHttpOnlyAllowed()) {
                if (Log2.debug) {
                    Log2.error(LOG_TAG, "given mode unavailable: not allow http only by config");
                }
                callbackCopy.onError(7, "dns failed! not allow http only by config");
                return;
            }
            call.setSecure(true);
            if (config.getForceHttp() == 1) {
                call.putParam("forceHttp", "true");
            }
        }
        // LOCAL HTTP HTTPS
        call.setTtl(queryMode & 0xE);

        // Runs asynchronously. Success goes to resultListener, which maps null and empty results.
        // A failure goes straight to the callback as code 6, and the original code and message
        // appear only in the debug log.
        resolver.newCallWithDefaultConfig(this, call, new CollectorAdapter(collector)).enqueue(new ResponseCallback<DnsResponse>() {

                              @Override
                              public void onSuccess(DnsResponse result) {
                                  if (Log2.debug) {
                                      if (result == null) {
                                          Log2.error(LOG_TAG, "dns result: host=" + host + ", request dns failed! response is null");
                                      } else if (result.getResult() == null || result.getResult().isEmpty()) {
                                          Log2.error(LOG_TAG, "dns result: host=" + host + ", request dns failed! ips is null");
                                      } else {
                                          Log2.info(LOG_TAG, "dns result: host=" + host + ", request dns succeed!");
                                      }
                                  }
                                  // The four callers of this private method all pass a listener,
                                  // so this check only guards against null.
                                  if (resultListener != null) {
                                      resultListener.onResult(result);
                                  }
                              }

                              @Override
                              public void onFailure(int code, String message) {
                                  if (Log2.debug) {
                                      Log2.error(LOG_TAG, "dns result: host=" + host + ", request dns " +
                                              "failed! code:" + code + ", msg:" + message);
                                  }
                                  callbackCopy.onError(6, "dns failed! host:" + host);
                              }
                          }
        );
    }

    /**
     * 设置账户配置
     *
     * @param options DNS设置
     */
    public void setConfig(DnsOptions options) {
        this.config = options;
        // Network checks are set up again with the new options' secondary flag, using the context
        // stored by init.
        NetworkChecks.initNetworkCheck(context, config.isSecondaryEnabled());
    }

    /**
     * 设置辅助数据收集器
     *
     * @param collector 收集器
     * @see BaseCollector
     */
    @SuppressWarnings("unused")
    public void setCollector(BaseCollector collector) {
        // Stored before the checks, so a collector set before init is picked up by InitTask, which
        // calls setup once the options exist.
        this.collector = collector;
        if (context == null) {
            if (Log2.debug) {
                Log2.error(LOG_TAG, "please init sdk first!!");
            }
            return;
        }
        if (collector == null) {
            if (Log2.debug) {
                Log2.error(LOG_TAG, "set collector is null!!");
            }
            return;
        }
        // After init, setup runs right away with the current options and localIpInfo.
        collector.setup(context, cacheManager.getOptions(), localIpInfo);
    }

    /**
     * 设置自定义字符串过滤器，用于决策域名解析是否需返回空结果
     *
     * @param filter 字符串过滤器
     */
    @SuppressWarnings("unused")
    public void setDegradeFilter(StringFilter filter) {
        this.degradeFilter = filter;
    }

    /**
     * 初始化接入资源与配置
     *
     * @param context 上下文
     * @param options 配置选项
     */
    public boolean init(Context context, DnsOptions options) {
        // Null options are replaced by a built default with flags 0 and leave appId null;
        // otherwise appId is the options' tag.
        if (options == null) {
            options = new DnsOptions.DnsOptionsBuilder().setFlags(0).build();
            this.config = options;
        } else {
            this.config = options;
            appId = options.getTag();
        }
        this.collector = options.getCollector();
        // A null context fails init, but config and collector have already been stored by then.
        if (context == null) {
            Log2.error(LOG_TAG, "sdk init failed! for context is null");
            return false;
        }
        // Prefers the application context and falls back to the given one when it is null.
        if (context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        // Only the first call, from state 0, starts InitTask. Later calls during or after
        // initialization return true without running it again; they only replace config, collector
        // and context.
        if (initState == DispatcherState.STATE_UNINITIALIZED) {
            initState = DispatcherState.STATE_INITIALIZING;
            Log2.init(this.context, false);
            storage = new StorageConfig(this.context);
            // InitTask is submitted straight to the executor, not through enqueue, so it does not
            // count against maxConcurrent. Resolves fail until it sets state 2.
            executor.execute(new InitTask(this, "v-init-sdk", context));
            return true;
        }
        if (Log2.debug) {
            Log2.info(LOG_TAG, "vhs sdk is already inited!");
        }
        return true;
    }

    /**
     * Each non-empty entry matches if, trimmed, it equals the host, or if the host matches it in
     * full as a regular expression. An entry starting with '*' gets a '.' prepended, so
     * '*.example.com' becomes the regex '.*.example.com', which matches 'a.example.com'. An empty
     * list gives false, which treats every host as outside it.
     */
    private boolean isInWhiteList(String host, RequestOptions configuration) {
        List<String> whiteList = configuration.getWhiteList();
        if (whiteList.isEmpty()) {
            return false;
        }
        boolean inWhite = false;
        for (String domain : whiteList) {
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            if (domain.startsWith("*")) {
                domain = "." + domain;
            }
            if (domain.trim().equals(host) || host.matches(domain)) {
                inWhite = true;
                break;
            }
        }
        return inWhite;
    }

    /**
     * Synchronous lookup with the caller's mode; any rejection or failure returns an empty array.
     */
    public String[] resolveAddresses(String host, int queryMode) {
        DnsResponse dnsResult = resolveDns(host, queryMode, false, null);
        if (dnsResult != null && dnsResult.getResult() != null && !dnsResult.getResult().isEmpty()) {
            return dnsResult.getResult().getIps();
        }
        return new String[0];
    }

    /**
     * Checks in order, stopping at the first hit: ExpiryUtil rejects the host as invalid (code 3),
     * the host is an IP literal (code 3), the degrade filter accepts it (code 4). The code goes to
     * the callback when one is given; false means the host may be resolved.
     */
    private boolean shouldIntercept(String host, IpCallback callback) {
        if (!ExpiryUtil.isValidHost(host)) {
            if (Log2.debug) {
                Log2.error(LOG_TAG, "host is invalid! host:" + host);
            }
            if (callback != null) {
                callback.onError(3, "host is unavailable!");
            }
            return true;
        }
        if (ExpiryUtil.isIpAddress(host)) {
            if (Log2.debug) {
                Log2.error(LOG_TAG, "host is ip:" + host);
            }
            if (callback != null) {
                callback.onError(3, "host is ip!");
            }
            return true;
        }
        StringFilter degradeFilter = this.degradeFilter;
        if (degradeFilter != null && degradeFilter.accept(host)) {
            if (Log2.debug) {
                Log2.error(LOG_TAG, "degrade deal host: " + host);
            }
            if (callback != null) {
                callback.onError(4, "host is Degraded!");
            }
            return true;
        }
        return false;
    }

    /**
     * MODE_ALL without retry; any rejection or failure gives an empty array.
     */
    public String[] resolveHostIps(String host) {
        DnsResponse dnsResult = resolveDns(host, QueryMode.MODE_ALL, false, null);
        String[] ips;
        if (dnsResult == null || dnsResult.getResult() == null || dnsResult.getResult().isEmpty()) {
            ips = new String[0];
        } else {
            ips = dnsResult.getResult().getIps();
        }
        return ips;
    }

    public net.zalrorix.DnsResult resolveHostInfo(String host) {
        // Same three-way mapping as resolveHost, but with MODE_ALL and no retry IPs.
        DnsResponse dnsResult = resolveDns(host, QueryMode.MODE_ALL, false, null);
        net.zalrorix.DnsResult result;
        if (dnsResult != null && dnsResult.getResult() != null && !dnsResult.getResult().isEmpty()) {
            result = new net.zalrorix.DnsResult(dnsResult.getResult());
            result.setCode(0).setMessage("request dns succeed!");
        } else if (dnsResult != null) {
            result = new net.zalrorix.DnsResult(host, new String[0]);
            result.setCode(dnsResult.getCode()).setMessage(dnsResult.getMessage());
        } else {
            result = net.zalrorix.DnsResult.forHost(host);
        }
        return result;
    }

    /**
     * Builds the dispatcher's parts on a pool thread in this order: config manager init with
     * appId, localIpInfo and resolver from the loaded options, collector setup, config loader,
     * cache store, cache load. The ready state is set only at the end, so a caller never sees it
     * while resolver or store is still null.
     */
    private class InitTask extends NamedRunnable {

        private final Dispatcher dispatcher;
        private final Context context;

        /**
         * The format string becomes the task's thread name; no format arguments are passed.
         */
        public InitTask(Dispatcher dispatcher, String format, Context context) {
            super(format);
            this.dispatcher = dispatcher;
            this.context = context;
        }

        @Override
        public void execute() {
            dispatcher.getCacheManager().init(dispatcher.context, dispatcher.appId);
            dispatcher.localIpInfo = new ProviderParamsImpl(dispatcher.context, dispatcher.appId,
                    dispatcher.getCacheManager().getOptions());
            dispatcher.resolver = new RequestFactory(dispatcher.getCacheManager().getOptions(), dispatcher.localIpInfo);

            if (dispatcher.collector != null) {
                dispatcher.collector.setup(dispatcher.context, dispatcher.getCacheManager().getOptions(), dispatcher.localIpInfo);
            }
            ConfigLoader configLoader = new ConfigLoader(dispatcher.context);
            // InitCallback sets up network checks with the dispatcher's current secondary flag
            // when the loader calls onLoaded.
            configLoader.load(new InitCallback(this));
            dispatcher.store = new DnsCacheRepository(dispatcher.context, dispatcher.appId, dispatcher);
            dispatcher.getCacheManager().load();
            dispatcher.initState = DispatcherState.STATE_READY;
            // Uses the context as passed to init, not the application context, to build the logged
            // database name.
            Log2.info(LOG_TAG, "init vhs sdk succeed! " + DbNameUtil.getDbName(context, dispatcher.appId));
        }

        private class InitCallback implements InitListener {
            private final InitTask task;

            InitCallback(InitTask task) {
                this.task = task;
            }

            @Override
            public void onLoaded() {
                NetworkChecks.initNetworkCheck(task.context, dispatcher.config.isSecondaryEnabled());
            }
        }
    }

    /**
     * init moves the state from 0 to 1 and InitTask moves it from 1 to 2; nothing shown moves it
     * back.
     */
    public interface DispatcherState {
        int STATE_UNINITIALIZED = 0;
        int STATE_INITIALIZING = 1;
        int STATE_READY = 2;
    }

}
