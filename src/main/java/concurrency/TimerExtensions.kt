/*
 * java.util.Timer helpers. Each start function creates a new Timer with its own thread, schedules
 * one lambda task on it and returns the Timer for cancelling. Each Timer extension schedules on an
 * existing timer and returns the task. Plain schedule uses a fixed delay measured from each actual
 * run, while scheduleAtFixedRate keeps to the initial timing and runs missed executions in quick
 * succession after a stall. All tasks on one timer share its single thread and run one at a time.
 * A non-daemon timer keeps the JVM alive until cancel() is called.
 */
package concurrency

import java.util.Date
import java.util.Timer
import java.util.TimerTask

@PublishedApi
internal fun newTimer(name: String?, daemon: Boolean): Timer {
  // A null name lets Timer pick its default thread name.
  return if (name == null) Timer(daemon) else Timer(name, daemon)
}

/**
 * A negative delay or a period of 0 or less makes schedule throw IllegalArgumentException.
 */
inline fun startTimer(name: String? = null, daemon: Boolean = false, delay: Long = 0, period: Long,
                      crossinline action: (TimerTask) -> Unit): Timer {
  val newTimer = newTimer(name, daemon)
  newTimer.schedule(newTimerTask {
    action(it)
  }, delay, period)
  return newTimer
}

/**
 * A startAt in the past starts the task at once. Later runs follow period from each actual run.
 */
inline fun startTimerAt(name: String? = null, daemon: Boolean = false, startAt: Date, period: Long,
                        crossinline action: (TimerTask) -> Unit): Timer {
  val newTimer = newTimer(name, daemon)
  newTimer.schedule(newTimerTask {
    action(it)
  }, startAt, period)
  return newTimer
}

inline fun startFixedRate(name: String? = null, daemon: Boolean = false, delay: Long = 0, period: Long,
                          crossinline action: (TimerTask) -> Unit): Timer {
  val newTimer = newTimer(name, daemon)
  newTimer.scheduleAtFixedRate(newTimerTask {
    action(it)
  }, delay, period)
  return newTimer
}

/**
 * With a past startAt, every missed period since startAt is run back to back to catch up.
 */
inline fun startFixedRateAt(name: String? = null, daemon: Boolean = false, startAt: Date, period: Long,
                            crossinline action: (TimerTask) -> Unit): Timer {
  val newTimer = newTimer(name, daemon)
  newTimer.scheduleAtFixedRate(newTimerTask {
    action(it)
  }, startAt, period)
  return newTimer
}

inline fun Timer.scheduleRepeating(delay: Long, period: Long, crossinline action: (TimerTask) -> Unit): TimerTask {
  val task = newTimerTask {
    action(it)
  }

  schedule(task, delay, period)
  return task
}

inline fun Timer.scheduleRepeatingAt(time: Date, period: Long, crossinline action: (TimerTask) -> Unit): TimerTask {
  val task = newTimerTask {
    action(it)
  }

  schedule(task, time, period)
  return task
}

/**
 * A newly built task is used on each call, because a TimerTask cannot be scheduled twice.
 * Scheduling on a cancelled timer throws IllegalStateException.
 */
inline fun Timer.scheduleOnce(delay: Long, crossinline action: (TimerTask) -> Unit): TimerTask {
  val task = newTimerTask {
    action(it)
  }

  schedule(task, delay)
  return task
}

/**
 * A past time makes the task run immediately.
 */
inline fun Timer.scheduleOnceAt(time: Date, crossinline action: (TimerTask) -> Unit): TimerTask {
  val task = newTimerTask {
    action(it)
  }

  schedule(task, time)
  return task
}

/**
 * The returned task can be cancelled without stopping the other tasks on this timer.
 */
inline fun Timer.scheduleFixedRate(delay: Long, period: Long, crossinline action: (TimerTask) -> Unit): TimerTask {
  val task = newTimerTask {
    action(it)
  }

  scheduleAtFixedRate(task, delay, period)
  return task
}

inline fun Timer.scheduleFixedRateAt(time: Date, period: Long, crossinline action: (TimerTask) -> Unit): TimerTask {
  val task = newTimerTask {
    action(it)
  }

  scheduleAtFixedRate(task, time, period)
  return task
}
