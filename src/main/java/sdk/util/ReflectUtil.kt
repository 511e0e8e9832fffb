/*
 * Runtime lookups. hasClass reports whether a class name can be loaded and logs misses through
 * EasyLog. getMetaData reads a manifest meta-data entry for the app's own package and returns it
 * in the type of the supplied default.
 */
package sdk.util

import android.content.Context
import android.content.pm.PackageManager

class ReflectUtil {
    fun hasClass(className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            EasyLog.log("ClassNotFound:$className")
            false
        }
    }

    /**
     * Returns null when the key is absent, when the package info lookup fails, or when def is not
     * a String, Int, Float, Long or Boolean. Otherwise the typed Bundle getter falls back to def.
     */
    fun <T : Any> getMetaData(context: Context, key: String, def: T): T? {
        try {
            val ai = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            val value = ai?.metaData
            if (value != null && value.containsKey(key)) {
                if (def is String) {
                    // The String case formats any stored value through a template, so a stored
                    // number 5 comes back as "5".
                    return "${value[key]}" as T
                } else if (def is Int) {
                    return value.getInt(key, def) as T?
                } else if (def is Float) {
                    return value.getFloat(key, def as Float) as T?
                } else if (def is Long) {
                    return value.getLong(key, def as Long) as T?
                } else if (def is Boolean) {
                    return value.getBoolean(key, def as Boolean) as T?
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    companion object {
        val instance = ReflectUtil()
    }
}
