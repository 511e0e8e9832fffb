/*
 * Thread helpers: a lazy per-thread initialiser and a configurable Thread factory.
 */
package concurrency

inline fun <T> ThreadLocal<T>.getOrInit(defaultValue: () -> T): T {
  val v = get()
  // A stored null counts as unset, so a factory that returns null is called again on the next
  // access.
  return if (v == null) {
    val d = defaultValue()
    set(d)
    d
  } else v
}

fun newThread(start: Boolean = true,
              daemon: Boolean = false,
              loader: ClassLoader? = null,
              name: String? = null,
              priority: Int = -1,
              block: () -> Unit): Thread {
  val t = object : Thread() {
    override fun run() = block()
  }
  // Daemon status is only set when true. Otherwise the thread keeps the status it inherits from
  // the creating thread.
  if (daemon) t.isDaemon = true
  // Values of 0 or below, including the default of -1, keep the inherited priority. Values above
  // Thread.MAX_PRIORITY make setPriority throw.
  if (priority > 0) t.priority = priority
  if (name != null) t.name = name
  if (loader != null) t.contextClassLoader = loader
  // With start false, the caller must call start() on the returned thread.
  if (start) t.start()
  return t
}
