/*
 * A timed, one-at-a-time queue driven on the main thread: only the first task in the list is ever
 * started. refreshQueue moves the head from state 0 to 1 and posts a TaskRunnable, which runs the
 * task and schedules another refresh after the timeout; a refresh that finds the head still in
 * state 1 past the timeout cancels it, drops it and moves on. completeTask marks a task done,
 * removes it (which refreshes again) and may drop the rest of its id group. Access to the list is
 * synchronized on the list itself.
 */
package com.selvinor.adeasy.inner.config;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.selvinor.adeasy.base.info.config.base.AdConfig;
import com.selvinor.adeasy.base.utils.ADEasyLog;
import com.selvinor.adeasy.inner.handler.ActivityAdHandler;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 轮询任务队列
 *
 */
public final class TaskQueue<T extends TaskQueue.Task2> {

    public static final ADEasyLog LOG = ADEasyLog.Companion.create(100);

    /**
     * States used by the queue are 0 waiting, 1 running and 2 completed. Tasks are looked up by
     * group, which acts as the unique tag, while id keys the limits and bulk removal.
     */
    public abstract static class Task2 {

        public int state;

        public long startTime;

        public String group = "";

        public String id = "";

        public final int getState() {
            return this.state;
        }

        public final void setState(int state) {
            this.state = state;
        }

        public final long getStartTime() {
            return this.startTime;
        }

        public final void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public abstract void execute();

        public abstract void cancel();

        @NonNull
        public final String getGroup2() {
            return this.group;
        }

        public final void setGroup(@NonNull String s) {
            this.group = s;
        }

        @NonNull
        public final String getId() {
            return this.id;
        }

        public final void setId(@NonNull String s) {
            this.id = s;
        }
    }

    /**
     * Kept in arrival order; index 0 is the running or next task.
     */
    public final List<T> tasks;

    public final Handler handler;

    public long timeoutMillis;

    /**
     * Limits per task id; ids without an entry fall back to maxGroupSize.
     */
    public final Map<String, Integer> groupLimits;

    /**
     * Read once at class load, from the number of entries in the ad config's app map.
     */
    public static final int maxGroupSize = AdConfig.Companion.getAdConfig().getAdAppConfigMap().size();

    public TaskQueue() {
        this(10000L);
    }

    public TaskQueue(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        this.handler = new Handler(Looper.getMainLooper());
        this.tasks = new ArrayList<>();
        this.groupLimits = new LinkedHashMap<>();
    }

    /**
     * Also removes every pending callback on this queue's handler, including scheduled refreshes
     * and queued TaskRunnables.
     */
    public final void clear() {
        synchronized (this.tasks) {
            this.tasks.clear();
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A task whose group is already queued is only logged, not added; either way the queue is
     * refreshed, which starts the task if it is now first.
     */
    public final void addTask(@NonNull T task) {
        synchronized (this.tasks) {
            String message;
            if (!this.containsTask(task)) {
                this.tasks.add(task);
                message = "[addTask]:" + task.getId() + ',' + task.getGroup2();
            } else {
                message = "[addTask-out]:" + task.getId() + ',' + task.getGroup2();
            }

            log(message);
            this.refreshQueue();
        }
    }

    /**
     * Looks the task up by group tag. Clearing the handler first drops the pending timeout refresh
     * so it cannot cancel the next task early; removeTask then starts the next one. If
     * ActivityAdHandler then reports at least the limit of available ads for the task's id, e.g.
     * limit 2 and 2 available, all queued tasks with that id are removed.
     */
    public final void completeTask(@NonNull String tag) {
        this.log("[complete]:" + tag);
        synchronized (this.tasks) {
            T task = this.findTask(tag);
            if (task != null) {
                this.handler.removeCallbacksAndMessages(null);
                task.setState(2);
                this.removeTask(task);
                int limit = this.groupLimits.get(task.getId()) != null ? this.groupLimits.get(task.getId()) : maxGroupSize;
                int size = ActivityAdHandler.Companion.countAllAvailable(task.getId());
                if (size >= limit) {
                    this.log("[complete][removeTaskByGroup]:size:" + size + ",group:" + task.getId());
                    this.removeTasksByGroup(task.getId());
                }
            }
        }
    }

    public final void setGroupLimit(@NonNull String group, int limit) {
        this.groupLimits.put(group, limit);
    }

    public final long getTimeout() {
        return this.timeoutMillis;
    }

    /**
     * Linear scan comparing each task's group, not its id; returns the first match or null.
     */
    public final T findTask(String tag) {
        for (T task : this.tasks) {
            if (Objects.equals(task.getGroup2(), tag)) {
                return task;
            }
        }

        return null;
    }

    public final boolean containsTask(T task) {
        return this.findTask(task.getGroup2()) != null;
    }

    /**
     * Does nothing when the list is empty, the head is in state 2, or it is running within the
     * timeout. A head that overran, e.g. started 12000 ms ago against the default 10000 ms, is
     * cancelled and removed, and the check repeats on the new head.
     */
    public final void refreshQueue() {
        synchronized (this.tasks) {
            this.log("[refreshTaskQueue]:size=" + this.tasks.size());
            if (!this.tasks.isEmpty()) {
                Task2 task = CollectionsKt.first(this.tasks);
                if (task.getState() == 0) {
                    task.setState(1);
                    task.setStartTime(System.currentTimeMillis());
                    this.handler.post((Runnable)(new TaskRunnable(task, this)));
                } else if (task.getState() == 1 && System.currentTimeMillis() - task.getStartTime() > this.timeoutMillis) {
                    task.cancel();
                    this.tasks.remove(task);
                    this.refreshQueue();
                }
            }
        }
    }

    public final void removeTask(T task) {
        this.log("[removeTask]:" + task.getId() + "," + task.getGroup2());
        synchronized (this.tasks) {
            this.tasks.remove(task);
            this.refreshQueue();
        }
    }

    public final void log(String message) {
        LOG.logInfo("[TaskConsole]:" + message);
    }

    /**
     * Walks backwards so a removal never shifts an index still to be visited; it matches on id and
     * takes no lock itself, running inside completeTask's lock here.
     */
    public final void removeTasksByGroup(String group) {
        for (int i = this.tasks.size() - 1; i >= 0; --i) {
            if (Objects.equals(this.tasks.get(i).getId(), group)) {
                this.tasks.remove(i);
            }
        }

    }

    /**
     * Accessors through which TaskRunnable reaches the handler and the refresh.
     */
    public static final Handler access$getHandler$p(TaskQueue $this) {
        return $this.handler;
    }

    public static final void access$runRefresh(TaskQueue $this) {
        $this.refreshQueue();
    }
}
