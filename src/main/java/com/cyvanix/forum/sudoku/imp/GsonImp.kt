/*
 * Wraps one shared Gson instance to turn JSON text into objects and back. Both fromJson overloads
 * return null for null input and for text Gson rejects with a syntax error, logging that error
 * instead of throwing, so callers must handle null. The Type overload lets generic types such as
 * lists be read.
 */
package com.cyvanix.forum.sudoku.imp

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.Expose
import com.cyvanix.framework.utils.LogUtil

import java.lang.reflect.Type

/**
 *
 * 这个类实现了Gson的序列化与反序列化。
 */
open class GsonImp {

    fun <T> fromJson(s: String?, aClass: Class<T>): T? {
        if (s == null) {
            return null
        }
        try {
            return gson.fromJson(s, aClass)
        } catch (e: JsonSyntaxException) {
            LogUtil.exception(e)
        }
        return null
    }

    fun toJson(`object`: Any?): String {
        val json: String = gson.toJson(`object`)
        return json
    }

    fun <T> fromJson(s: String?, type: Type): T? {
        if (s == null) {
            return null
        }
        try {
            return gson.fromJson(s, type)
        } catch (e: JsonSyntaxException) {
            LogUtil.exception(e)
        }
        return null
    }

    companion object {
        @Expose(
            deserialize = false,
            serialize = false
        )
        /**
         * Lives in the companion object, so every GsonImp instance and subclass uses this one
         * Gson.
         */
        val gson = Gson()
    }
}
