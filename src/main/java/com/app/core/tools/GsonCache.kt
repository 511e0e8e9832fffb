/*
 * Supplies Gson instances and a helper for parsing JSON into generic types.
 */
package com.app.core.tools

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.jvm.JvmStatic

object GsonCache {


    @JvmStatic
    fun getGson(): Gson {
        return gsonThreadLocal.get()!!
    }

    private val gsonThreadLocal = GsonThreadLocal()

    class GsonThreadLocal : ThreadLocal<Gson>() {
        // Builds a new Gson on every call, so getGson never returns a stored instance.
        override fun get(): Gson {
            return Gson()
        }
    }


    inline fun <reified T> Gson.fromJson(jsonStr: String): T {
        return this.fromJson(jsonStr, getGenericType<T>())
    }

    /**
     * The anonymous TypeToken subclass keeps T's full generic type, e.g. List<String>.
     */
    inline fun <reified T> getGenericType() = object : TypeToken<T>() {}.type

}
