// Stand-in for the vivo union (game) SDK (com.vivo.unionsdk.open, not served by any registry):
// login answers a signed-in local account (an open id kept on the device) through the registered
// account callback, exit confirms at once, and payment always answers unpaid.
package com.vivo.unionsdk.open

import android.app.Activity
import android.content.Context
import java.util.UUID

interface VivoAccountCallback {
    fun onVivoAccountLogin(userName: String, openId: String, token: String)
    fun onVivoAccountLogout(code: Int)
    fun onVivoAccountLoginCancel()
}

interface VivoExitCallback {
    fun onExitCancel()
    fun onExitConfirm()
}

fun interface VivoPayCallback {
    fun onVivoPayResult(isPaid: Boolean)
}

object VivoUnionSDK {
    private var accountCallback: VivoAccountCallback? = null

    @JvmStatic
    fun initSdk(context: Context, appId: String, isDebug: Boolean) {
    }

    @JvmStatic
    fun registerAccountCallback(activity: Activity, callback: VivoAccountCallback) {
        accountCallback = callback
    }

    @JvmStatic
    fun login(activity: Activity) {
        val prefs = activity.getSharedPreferences("vivo_union_account", Context.MODE_PRIVATE)
        val openId = prefs.getString("openId", null)
            ?: UUID.randomUUID().toString().replace("-", "").also { prefs.edit().putString("openId", it).apply() }
        accountCallback?.onVivoAccountLogin("vivo_" + openId.take(8), openId, UUID.randomUUID().toString())
    }

    @JvmStatic
    fun exit(activity: Activity, callback: VivoExitCallback) {
        callback.onExitConfirm()
    }

    @JvmStatic
    fun pay(activity: Activity, productId: String, callback: VivoPayCallback) {
        callback.onVivoPayResult(false)
    }
}
