/*
 * Runs work on a shared pool of five threads, and executeTask pairs a BackgroundTask with a
 * main-looper Handler. This way compute runs off the main thread and onUIRun receives its result
 * on the main thread.
 */
package com.selvinor.adeasy.inner.config

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object BackgroundExecutor {
    /**
     * The pool has a fixed size, so at most five tasks run at once and further ones wait in its
     * queue; nothing here shuts it down.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(5)

    fun <T> executeTask(task: BackgroundTask<T>){
        // The handler is bound to the main looper whatever thread the caller is on, so onUIRun
        // always runs on the main thread.
        val handler = Handler(Looper.getMainLooper())
        val taskWrapper = TaskWrapper(task, handler)
        execute(taskWrapper)
    }

    fun execute(r: () -> Unit){
        executor.execute(FunctionRunnable(r))
    }

    class FunctionRunnable(private val r: () -> Unit): Runnable{

        override fun run() {
            r()
        }
    }

    interface BackgroundTask<T>{
        fun compute(): T
        fun onUIRun(result: T)
    }

    // Computes the result on the pool thread and delivers it on the main thread.
    class TaskWrapper<T>(
        private val task: BackgroundTask<T>,
        private val handler: Handler
    ): () -> Unit{

        fun runTask(){
            val result = task.compute()
            handler.post{
                task.onUIRun(result)
            }
        }

        override fun invoke() {
            runTask()
        }
    }
}
