/*
 * Saves and reads typed values in the app's private preferences file "login-easy". Reads run at
 * once on the calling thread and pick the typed getter from the runtime type of the default value.
 * Writes pick the typed setter from the runtime type of the value, then go to a single-thread
 * executor and are committed there, on the same preferences instance.
 */
package com.selvinor.easy.login.utils

import android.content.Context

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class Tools(context: Context) {

    private val threadPool: ExecutorService = Executors.newSingleThreadExecutor()
    private val pref = context.getSharedPreferences("login-easy",Context.MODE_PRIVATE)

    /**
     * 获取SharedPreferences内容
     * @param key String?
     * @param defaultValue T?
     * @return T?
     */
    fun <T> getSharedPreferencesValue(key: String?, defaultValue:T?) : T? {
        // The getter is chosen by the default's type, not by what is stored under the key, so a
        // default of 0L reads with getLong. Android's getters throw ClassCastException when the
        // stored value has another type.
        when (defaultValue) {
            is Int -> {
                val i = pref.getInt(key, defaultValue)
                @Suppress("UNCHECKED_CAST")
                return i as T?
            }
            is Boolean -> {
                val i = pref.getBoolean(key, defaultValue)
                @Suppress("UNCHECKED_CAST")
                return i as T?
            }
            is Float -> {
                val i = pref.getFloat(key, defaultValue)
                @Suppress("UNCHECKED_CAST")
                return i as T?
            }
            is Long -> {
                val i = pref.getLong(key, defaultValue)
                @Suppress("UNCHECKED_CAST")
                return i as T?
            }
            // A null default counts as a String read, so a missing key returns null.
            null, is String -> {
                @Suppress("UNCHECKED_CAST")
                return pref.getString(key, defaultValue as String?) as T?
            }
            else -> {
                // For any other default type, such as Double, nothing is read and the result is
                // null.
                return null
            }
        }
    }

    /**
     * 设置SharedPreferences值
     * @param key String?
     * @param value Any?
     */
    fun setSharedPreferencesValue(key: String?, value: Any?) {
        // Writes run on a single background thread, so a read right after a set may still see
        // the old value, and sets finish in the order they were made.
        threadPool.submit(Runnable {
            val edit = pref.edit()
            when (value)
            {
                // The nullable check sends null to the else branch together with Strings, so only
                // non-null values other than String reach the typed puts. A value of any other
                // type, such as Double, puts nothing, yet the empty edit is still committed.
                !is String? -> {
                    if (value is Int) {
                        edit.putInt(key, value)
                    } else if (value is Float) {
                        edit.putFloat(key, value)
                    } else if (value is Long) {
                        edit.putLong(key, value)
                    } else if (value is Boolean) {
                        edit.putBoolean(key, value)
                    }
                }
                else -> {
                    // A null value here clears the key, since putString with null works the same
                    // as remove.
                    edit.putString(key, value as String?)
                }
            }
            // commit writes to disk synchronously, which blocks only the executor thread.
            edit.commit()
        })
    }
}
