/*
 * Runnable that TaskQueue posts for its head task: it first schedules a refresh of the queue on
 * the queue's handler after the queue's timeout, then runs the task, so the queue checks the task
 * again once the timeout has passed.
 */
package com.selvinor.adeasy.inner.config;

public final class TaskRunnable implements Runnable {

    public final TaskQueue.Task2 task;

    public final TaskQueue queue;

    public TaskRunnable(TaskQueue.Task2 task, TaskQueue queue) {
        this.task = task;
        this.queue = queue;
    }

    @Override
    public final void run() {
        // completeTask clears this callback, so it only fires while the task is still unfinished.
        TaskQueue.access$getHandler$p(this.queue).postDelayed(
                (Runnable)(new Runnable() {
                    @Override
                    public final void run() {
                        TaskQueue.access$runRefresh(TaskRunnable.this.queue);
                    }
                }), this.queue.getTimeout()
        );
        this.task.execute();
    }
}
