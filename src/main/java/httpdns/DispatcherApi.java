/*
 * Dependencies and scheduling hooks that a dispatcher exposes to its collaborators: shared config,
 * collector, cache store, storage and request factory, plus task enqueue and completion.
 */
package httpdns;

import util.StorageConfig;
import dns.DnsCacheRepository;
import http.RequestFactory;
import net.zalrorix.BaseCollector;
import event.RequestEvent;
import config.ConfigManager;

public interface DispatcherApi {
    ConfigManager getCacheManager();

    BaseCollector getCollector();


    DnsCacheRepository getStore();

    /**
     * 任务执行结束后调用，用于调度等待中的任务
     */
    void onTaskFinished(NamedRunnable namedRunnable);

    void enqueue(final NamedRunnable task);

    StorageConfig getStorage();

    RequestFactory getResolver();

    void handleRequestEvent(RequestEvent event);

    void parseHost(String domain);
}
