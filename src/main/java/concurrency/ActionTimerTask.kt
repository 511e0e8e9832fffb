/*
 * Wraps a lambda as a java.util.TimerTask, handing the task itself to the lambda so it can cancel
 * itself.
 */
package concurrency

import java.util.TimerTask

/**
 * PublishedApi lets the public inline newTimerTask reference this internal class.
 */
@PublishedApi
internal class ActionTimerTask(private val action: (TimerTask) -> Unit) : TimerTask() {
  override fun run() {
    action(this)
  }
}



inline fun newTimerTask(crossinline action: (TimerTask) -> Unit): TimerTask {
  return ActionTimerTask {
    action(it)
  }
}
