/*
 * Lock helpers that pair every acquire with a release in finally, including a read-to-write
 * upgrade for ReentrantReadWriteLock.
 */
package concurrency

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantReadWriteLock

inline fun <T> ReentrantReadWriteLock.withReadLock(action: () -> T): T = readLock().withLock(action)

inline fun <T> Lock.withLock(action: () -> T): T {
  lock()
  try {
    return action()
  } finally {
    unlock()
  }
}

/**
 * ReentrantReadWriteLock cannot take the write lock while this thread holds read locks, so those
 * holds are dropped first. Another writer may run in that gap, so state read earlier must be
 * checked again inside action.
 */
inline fun <T> ReentrantReadWriteLock.withUpgradedWriteLock(action: () -> T): T {
  val read = readLock()
  // read holds are released before taking the write lock and restored afterwards
  val readHolds = if (writeHoldCount == 0) readHoldCount else 0
  repeat(readHolds) { read.unlock() }
  val write = writeLock()
  write.lock()

  try {
    return action()
  } finally {
    // Reads are retaken before the write unlock, which is a downgrade this lock allows, so no
    // writer can slip in between.
    repeat(readHolds) { read.lock() }
    write.unlock()
  }
}
