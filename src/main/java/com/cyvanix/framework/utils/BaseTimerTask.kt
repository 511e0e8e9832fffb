package com.cyvanix.framework.utils

import java.util.Timer
import java.util.TimerTask

/**
 * A repeating task on a timer thread: startTimer runs [run] after delay, then every period ms,
 * until stopTimer. It may be started again after a stop.
 */
abstract class BaseTimerTask : Runnable {
    private var timer: Timer? = null

    open fun startTimer(delay: Long, period: Long): BaseTimerTask {
        stopTimer()
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() = this@BaseTimerTask.run()
            }, delay, period)
        }
        return this
    }

    open fun stopTimer() {
        timer?.cancel()
        timer = null
    }

    fun cancel() = stopTimer()
}
