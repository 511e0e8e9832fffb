/*
 * Creates the dispatcher pool. With no core threads, an unbounded maximum and a SynchronousQueue,
 * each task takes an idle thread or starts a new one, and threads idle for 60 seconds exit.
 */
package httpdns;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorFactory {
    public static synchronized ExecutorService newExecutor() {
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), createThreadFactory("HttpDns Dispatcher", false));
    }

    /**
     * Every thread gets the same fixed name; NamedRunnable renames it while a task runs.
     */
    public static ThreadFactory createThreadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                Thread result = new Thread(r, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }
}
