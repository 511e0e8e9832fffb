/*
 * Wraps one SharedPreferences key as a typed entry whose default value also fixes how it is
 * stored. A Boolean, Int, Long or Float default selects the matching getter and putter; anything
 * else, a String or a null default, goes through strings. Every entry lives in the companion and
 * shares one preferences file, reached through BaseApplication's context. setEncryption and
 * getDecrypt keep Base64 text on the same key, so a value must be read back the way it was
 * written.
 */
package com.cyvanix.forum.sudoku.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.cyvanix.framework.base.BaseApplication

/**
 * The app's stored settings, one typed entry per key, kept in the SharedPreferences file
 * "app_config". get() gives the stored value, or the entry's default while nothing is stored;
 * set(null) removes the value, so the default comes back.
 */
class AppConfigUtil<T> private constructor(private val key: String, private val def: T) {

    @Suppress("UNCHECKED_CAST")
    fun get(): T {
        val p = prefs()
        // Checked first, so a missing key returns def itself, including null for the String?
        // entries, and the typed getters below never need their fallback.
        if (!p.contains(key)) return def
        // The branch follows the runtime type of def, not of the stored value. A null or String
        // default reads with getString, so APP_THEME_ALPHA yields text such as "80", not a number.
        return when (def) {
            is Boolean -> p.getBoolean(key, def)
            is Int -> p.getInt(key, def)
            is Long -> p.getLong(key, def)
            is Float -> p.getFloat(key, def)
            else -> p.getString(key, null)
        } as T
    }

    /** The same value, for callers that name the type they expect. */
    @Suppress("UNCHECKED_CAST")
    @JvmName("getAs")
    fun <R> get(): R = get() as R

    fun set(value: T?) {
        val e = prefs().edit()
        when (value) {
            // null removes the key, so the next get sees contains() false and returns def. For
            // example, USER_LEVEL.set(null) makes USER_LEVEL.get() give 1.
            null -> e.remove(key)
            is Boolean -> e.putBoolean(key, value)
            is Int -> e.putInt(key, value)
            is Long -> e.putLong(key, value)
            is Float -> e.putFloat(key, value)
            else -> e.putString(key, value.toString())
        }
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a get right after already sees the new value.
        e.apply()
    }

    /** Stores the text Base64-encoded (no line breaks); null removes it. */
    fun setEncryption(value: String?) {
        // The encoded text reaches set as a String whatever T is, so it lands in the putString
        // branch. For example, "ab" is stored as "YWI=".
        @Suppress("UNCHECKED_CAST")
        set(value?.let { Base64.encodeToString(it.toByteArray(Charsets.UTF_8), Base64.NO_WRAP) } as T?)
    }

    /** The text that setEncryption stored, or null. */
    fun getDecrypt(): String? {
        // A missing key or a non-String value gives null through the safe cast.
        val stored = get() as? String ?: return null
        // Base64.decode throws IllegalArgumentException on text that is not valid Base64, such as
        // a value written with plain set.
        return String(Base64.decode(stored, Base64.NO_WRAP), Charsets.UTF_8)
    }

    companion object {
        /**
         * Looked up on each call. It needs BaseApplication.init to have run, since context is
         * lateinit and throws before it is set.
         */
        private fun prefs(): SharedPreferences =
            BaseApplication.context.getSharedPreferences("app_config", Context.MODE_PRIVATE)

        /**
         * The default is the String "80", so this entry is stored and read as text.
         */
        @JvmField val APP_THEME_ALPHA = AppConfigUtil("APP_THEME_ALPHA", "80")
        @JvmField val APP_THEME_GS = AppConfigUtil("APP_THEME_GS", 0)
        @JvmField val APP_THEME_NAME = AppConfigUtil("APP_THEME_NAME", "ThemeDef")
        @JvmField val CAN_DAY_REWARD = AppConfigUtil("CAN_DAY_REWARD", false)
        @JvmField val CAN_DAY_REWARD_VIDEO = AppConfigUtil("CAN_DAY_REWARD_VIDEO", false)
        @JvmField val CAN_SHOW_LIKE_TIP_DIALOG = AppConfigUtil("CAN_SHOW_LIKE_TIP_DIALOG", true)
        @JvmField val COMPLETE_LEVEL = AppConfigUtil("COMPLETE_LEVEL", 0)
        @JvmField val GAME_CONFIG_IS_NUM_TINT = AppConfigUtil("GAME_CONFIG_IS_NUM_TINT", false)
        @JvmField val GAME_CONFIG_IS_SIGN = AppConfigUtil("GAME_CONFIG_IS_SIGN", false)
        @JvmField val GAME_CONFIG_KEY_BOARD_ALPHA = AppConfigUtil("GAME_CONFIG_KEY_BOARD_ALPHA", 1f)
        @JvmField val GAME_CONFIG_KEY_BOARD_SWITCH = AppConfigUtil("GAME_CONFIG_KEY_BOARD_SWITCH", false)
        /**
         * The explicit String? type with a null default makes get return null until a value is
         * stored; reads use getString.
         */
        @JvmField val GAME_CREATE_CONFIG_LAST_CODE = AppConfigUtil<String?>("GAME_CREATE_CONFIG_LAST_CODE", null)
        @JvmField val GAME_TIP_COUNT = AppConfigUtil("GAME_TIP_COUNT", 2)
        @JvmField val IS_FIRST_OLD_USER_LOAD_CONFIG = AppConfigUtil("IS_FIRST_OLD_USER_LOAD_CONFIG", true)
        @JvmField val IS_FIRST_RATE = AppConfigUtil("IS_FIRST_RATE", true)
        @JvmField val IS_FIRST_START = AppConfigUtil("IS_FIRST_START", true)
        @JvmField val IS_FIRST_TUTORIAL = AppConfigUtil("IS_FIRST_TUTORIAL", true)
        @JvmField val IS_FIRST_VERSION = AppConfigUtil("IS_FIRST_VERSION", "0.0.0")
        @JvmField val IS_SHOW_PRIVACY = AppConfigUtil("IS_SHOW_PRIVACY", true)
        @JvmField val IS_THEME_BLACK_AUTO = AppConfigUtil("IS_THEME_BLACK_AUTO", false)
        /**
         * The L suffix matters: with a plain 0 this would be an Int entry read by getInt.
         */
        @JvmField val NOADS_TIME = AppConfigUtil("NOADS_TIME", 0L)
        @JvmField val NOADS_TIME_SCE = AppConfigUtil("NOADS_TIME_SCE", 600)
        @JvmField val OTHER_GAME_NOADS_NO_WAR = AppConfigUtil("OTHER_GAME_NOADS_NO_WAR", false)
        @JvmField val OTHER_GAME_NOADS_NUMBER_MATCH = AppConfigUtil("OTHER_GAME_NOADS_NUMBER_MATCH", false)
        @JvmField val OTHER_GAME_NOADS_NUM_POP = AppConfigUtil("OTHER_GAME_NOADS_NUM_POP", false)
        @JvmField val OTHER_GAME_NOADS_TOGETHER = AppConfigUtil("OTHER_GAME_NOADS_TOGETHER", false)
        @JvmField val SETTING_MUSIC_SWITCH = AppConfigUtil("SETTING_MUSIC_SWITCH", true)
        @JvmField val SUDOKU_CONFIG_LAST_TIME = AppConfigUtil("SUDOKU_CONFIG_LAST_TIME", -1L)
        @JvmField val SUDOKU_UPDATE_LAST_TIME = AppConfigUtil("SUDOKU_UPDATE_LAST_TIME", -1L)
        @JvmField val THEME_BG_SAVE = AppConfigUtil("THEME_BG_SAVE", false)
        @JvmField val USERNAME = AppConfigUtil<String?>("USERNAME", null)
        @JvmField val USER_ARG = AppConfigUtil<String?>("USER_ARG", null)
        @JvmField val USER_CODE = AppConfigUtil<String?>("USER_CODE", null)
        @JvmField val USER_COIN = AppConfigUtil("USER_COIN", 0)
        @JvmField val USER_EXPIRES = AppConfigUtil<String?>("USER_EXPIRES", null)
        @JvmField val USER_HEAD_URL = AppConfigUtil<String?>("USER_HEAD_URL", null)
        @JvmField val USER_ID = AppConfigUtil("USER_ID", 0)
        @JvmField val USER_INFO = AppConfigUtil<String?>("USER_INFO", null)
        @JvmField val USER_LEVEL = AppConfigUtil("USER_LEVEL", 1)
        @JvmField val USER_NAME = AppConfigUtil<String?>("USER_NAME", null)
        @JvmField val USER_OPENID = AppConfigUtil<String?>("USER_OPENID", null)
        @JvmField val USER_OPENID_BASE = AppConfigUtil<String?>("USER_OPENID_BASE", null)
        @JvmField val USER_PK_TICKET = AppConfigUtil("USER_PK_TICKET", 0)
        @JvmField val USER_RANDOM = AppConfigUtil("USER_RANDOM", 0)
        @JvmField val USER_RANK = AppConfigUtil("USER_RANK", 0)
        @JvmField val USER_SEX = AppConfigUtil("USER_SEX", 0)
        @JvmField val USER_TOKEN = AppConfigUtil<String?>("USER_TOKEN", null)
        @JvmField val USER_TOKEN_BASE = AppConfigUtil<String?>("USER_TOKEN_BASE", null)
        @JvmField val USER_TYPE = AppConfigUtil("USER_TYPE", 0)

        /** The game server's host (name or address, with an optional port), read by ServerUtil. */
        @JvmField val SERVER_HOST = AppConfigUtil<String?>("SERVER_HOST", null)
    }
}
