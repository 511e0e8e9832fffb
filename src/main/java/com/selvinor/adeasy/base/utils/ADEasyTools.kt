package com.selvinor.adeasy.base.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Helpers of ADEasy: application meta-data, class presence, network state, permissions, app name.
 */
object ADEasyTools {

    /**
     * The application meta-data under [key], or [def] when it is absent or of another type than
     * [def]. For a String default any stored value is given as text.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> getAppMetaData(context: Context, key: String, def: T): T {
        val value = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get(key)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } ?: return def
        return when {
            def is String -> value.toString() as T
            def != null && (def as Any).javaClass.isInstance(value) -> value as T
            else -> def
        }
    }

    @JvmStatic
    fun containsClass(className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun hasPermission(context: Context, vararg permissions: String): Boolean {
        return permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    @JvmStatic
    fun requestPermission(activity: Activity, permissions: Array<String>) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSION)
    }

    @JvmStatic
    fun getAppName(context: Context): String {
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    private const val REQUEST_CODE_PERMISSION = 1001
}
