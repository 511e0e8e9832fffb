/*
 * Runs SDK work on a shared background HandlerThread, two cached thread pools and the main looper.
 * All of them are set up when the class is first used. Tasks posted through the handler can be
 * delayed or removed; pool tasks cannot be removed through this class.
 */
package ad.overlay;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    // 辅助
    public static ExecutorService secondaryPool;

    public static HandlerThread workThread = new HandlerThread("adsdk_thread");
    public static Handler handler;
    public static ExecutorService cachedPool = Executors.newCachedThreadPool();

    static {
        secondaryPool = Executors.newCachedThreadPool();
        // Priority 5 is Thread.NORM_PRIORITY. The thread must be started before its looper is read
        // for the handler.
        workThread.setPriority(5);
        workThread.start();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 8, 10L, TimeUnit.SECONDS, new LinkedBlockingDeque());
        handler = new Handler(workThread.getLooper());
    }

    public static class MainHandlerHolder {
        /**
         * Created on first access to this holder and bound to the main looper.
         */
        public static final Handler mMainHandler = new Handler(Looper.getMainLooper());

        public static Handler getMainHandler() {
            return mMainHandler;
        }
    }

    public static <T> Future<T> submitTask(Callable<T> callable) {
        return cachedPool.submit(callable);
    }

    public static void removeTask(Runnable runnable) {
        // Removes only runnables still pending on the work handler. A runnable that postDelayed
        // already ran inline is unaffected.
        handler.removeCallbacks(runnable);
    }

    // 已在工作线程且无延迟时直接执行
    public static void postDelayed(Runnable r, long j) {
        // With a zero or negative delay, a call made on the work thread runs the task at once,
        // synchronously, instead of queuing it behind pending messages. Calls from any other
        // thread are posted.
        if (j <= 0 && workThread.getThreadId() == android.os.Process.myTid()) {
            r.run();
        } else {
            handler.postDelayed(r, j);
        }
    }

    public static void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public static void executeSecondary(Runnable runnable) {
        secondaryPool.execute(runnable);
    }

    public static void execute(Runnable runnable) {
        cachedPool.execute(runnable);
    }

    public static void runOnMainThread(Runnable r) {
        MainHandlerHolder.getMainHandler().post(r);
    }
}
