/*
 * Wraps one Paper book, a named on-disk key/value store, with contains and indexer operators.
 * Callers can then write `key in storage` and `storage[key] = value`. Reads are cast to the
 * caller's type parameter, so a wrong type shows up where the value is used.
 */
package com.cyvanix.forum.sudoku.utils

import io.paperdb.Book
import io.paperdb.Paper

class PaperUtil(private val bookName:String) {
    companion object{
        /**
         * The name is built from the current user code on every access, so each user code maps to
         * its own book.
         */
        val bookGameConfigName:String get() {
            return AppConfigUtil.USER_CODE.get() + "_game_config"
        }
        val bookRedDotName:String get() {
            return AppConfigUtil.USER_CODE.get() + "_game_config"
        }
    }

    private val book: Book = Paper.book(bookName)

    val allKeys: List<String>
        get() {
            return book.allKeys
        }

    operator fun contains(key: String): Boolean {
        return book.contains(key)
    }

    fun delete(key: String) {
        book.delete(key)
    }

    fun destroy() {
        book.destroy()
    }

    fun <T : Any?> read(key: String): T {
        return book.read<T>(key) as T
    }

    fun <T : Any?> readOrDefault(key: String?, defaultValue: T): T {
        // A null key returns defaultValue without touching the book.
        return if (key == null) { defaultValue } else book.read(key, defaultValue) as T
    }

    operator fun get(key: String): Any? = read(key)

    operator fun set(key: String, value: Any) { write(key, value) }

    fun put(key: String?, value: Any) = write(key, value)

    fun write(key: String?, value: Any): Book {
        // A null key writes nothing and returns Paper's default book instead of this one.
        return if (key == null) { Paper.book() } else book.write(key, value)
    }
}
