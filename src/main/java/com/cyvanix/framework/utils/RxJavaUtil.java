package com.cyvanix.framework.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread and hands its result back on the main thread.
 */
public class RxJavaUtil {
    private static final ExecutorService IO = Executors.newCachedThreadPool();
    private static final Handler UI = new Handler(Looper.getMainLooper());

    /** Runs task.onIOThreadBack on a background thread, then task.onUIThread(result) on the main thread. */
    public static <T> void runOnIOToUI(RxTask<T> task) {
        IO.execute(() -> {
            T result;
            try {
                result = task.onIOThreadBack();
            } catch (Throwable e) {
                LogUtil.exception(e);
                return;
            }
            UI.post(() -> task.onUIThread(result));
        });
    }

    /** Runs the task's work on a background thread. */
    public static void runOnIOThread(IOTask task) {
        IO.execute(() -> {
            try {
                task.onIOThreadBack();
            } catch (Throwable e) {
                LogUtil.exception(e);
            }
        });
    }

    /** Work for a background thread. */
    public interface IOTask {
        void onIOThread();

        /** Runs onIOThread (see IOTaskHelper); a task may return a result instead. */
        default Object onIOThreadBack() throws IOException {
            return IOTaskHelper.onIOThreadBack(this);
        }
    }

    /**
     * Background work with a result for the main thread: onIOThreadBack makes it (by default it
     * runs onIOThread and gives null), onUIThread(result) takes it (by default it calls onUIThread()).
     */
    public abstract static class RxTask<T> implements IOTask {
        @Override
        public T onIOThreadBack() {
            onIOThread();
            return null;
        }

        public void onUIThread(T t) {
            onUIThread();
        }

        @Override
        public void onIOThread() {
        }

        public void onUIThread() {
        }
    }
}
