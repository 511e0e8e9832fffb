/*
 * Holds server-provided key/value parameters in an in-memory map and reads them as booleans, ints
 * or strings with caller-given defaults. fetchParameters requests the whole set when the map is
 * empty or a minute has passed since the last successful fetch, then merges the reply into the
 * map. Until the first reply arrives, every getter returns its default.
 */
package com.cyvanix.forum.sudoku.utils

import com.google.gson.Gson
import com.cyvanix.forum.sudoku.msg.request.NullRequest
import com.cyvanix.forum.sudoku.msg.response.KeyValueResponse
import com.cyvanix.framework.utils.LogUtil

object OnLineParameterUtil {

    private val parameters = mutableMapOf<String,String>()

    /** For the callers that reach it as OnLineParameterUtil.instance. */
    val instance get() = this

    fun getBoolean(keyEnum: ParameterKey, defValue:Boolean):Boolean {
        return getBoolean(keyEnum.key, defValue)
    }

    fun getBoolean(key: String, defValue:Boolean):Boolean {
        val str = getRawValue(key)
        if (str != null) {
            // Only the exact text "true" gives true. "TRUE" or "1" give false rather than the
            // default.
            return str == "true"
        }
        return defValue
    }

    fun getBooleanByKey(key: String, defValue:Boolean) = getBoolean(key, defValue)

    fun getInt(keyEnum: ParameterKey, defValue:Int):Int {
        return getInt(keyEnum.key, defValue)
    }

    fun getInt(key: String, defValue:Int):Int {
        val str = getRawValue(key)
        if (str != null) {
            try {
                // A value that is not a whole number, such as "1.5", falls back to defValue.
                return str.toInt()
            } catch (e: Exception) {
            }
        }
        return defValue
    }

    /** The flag as given by the server (DayRewardNewDialog's tip, GameNoadsDialog's prices); defValue without one. */
    fun getString(key: String, defValue: String): String = getRawValue(key) ?: defValue

    /** The flag as given by the server (GroupAddActivity's tip); null without one. */
    fun getConfigString(key: String): String? = getRawValue(key)

    private fun getRawValue(key:String):String? {
        if (parameters.containsKey(key)) {
            return parameters[key]
        }
        return null
    }

    fun fetchParameters(){
        // The interval is checked without recording it. A failed request therefore leaves the
        // timestamp unchanged, so the next call retries. 60*1000 is one minute in milliseconds.
        if (parameters.isEmpty() || LoopUtil.checkIntervalAndUpdate(LoopUtil.Key.OnLineParameter, 60*1000, false)) {
            val request = NullRequest("system", "get_all_parameter")
            UIGoHttp.goNotRetry(request, KeyValueResponse::class.java) { response ->
                LogUtil.i(Gson().toJson(response))
                // Entries are merged, not replaced, so keys the server stops sending keep their
                // last value. Entries with a null key are skipped.
                for (parameter in response.infoList) {
                    if (parameter.key != null) {
                        parameters[parameter.key] = parameter.value
                    }
                }
                // The time is recorded only after a reply has been handled.
                LoopUtil.checkIntervalAndUpdate(LoopUtil.Key.OnLineParameter, 60*1000, true)
            }
        }
    }
}
