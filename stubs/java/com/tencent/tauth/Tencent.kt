// Stand-in for QQ connect (com.tencent.tauth, not served by any registry): login answers a
// signed-in local account (an open id kept on the device, a fresh token valid 90 days) to the
// listener it is given; the session is checked against that token's expiry.
package com.tencent.tauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.tencent.connect.QQToken
import org.json.JSONObject
import java.util.UUID

interface IUiListener {
    fun onComplete(response: Any?)
    fun onError(error: UiError?)
    fun onCancel()
}

class UiError(val errorCode: Int, val errorMessage: String?, val errorDetail: String?)

class Tencent private constructor(val appId: String, context: Context) {
    private val prefs = context.getSharedPreferences("qq_connect_account", Context.MODE_PRIVATE)
    private var expiresAt = 0L
    var accessToken: String? = null
        private set
    /** Seconds the token was granted for. */
    var expiresIn = 0L
        private set
    var openId: String? = null
    val qqToken get() = QQToken(appId, openId, accessToken)
    val isSessionValid get() = accessToken != null && System.currentTimeMillis() < expiresAt

    fun setAccessToken(token: String?, expires: String?) {
        accessToken = token
        expiresIn = expires?.toLongOrNull() ?: 0L
        expiresAt = System.currentTimeMillis() + expiresIn * 1000
    }

    fun checkSessionValid(appId: String) = appId == this.appId && isSessionValid

    fun login(activity: Activity, scope: String, listener: IUiListener): Int {
        val id = prefs.getString("openId", null)
            ?: UUID.randomUUID().toString().replace("-", "").uppercase().also { prefs.edit().putString("openId", it).apply() }
        listener.onComplete(
            JSONObject().put("openid", id).put("access_token", UUID.randomUUID().toString())
                .put("expires_in", (90L * 24 * 3600).toString())
        )
        return 0
    }

    fun logout(context: Context) {
        accessToken = null
        openId = null
        expiresAt = 0L
    }

    companion object {
        @JvmStatic
        fun createInstance(appId: String, context: Context) = Tencent(appId, context)

        /** Login answers at once, so no activity result carries one. */
        @JvmStatic
        fun onActivityResultData(requestCode: Int, resultCode: Int, data: Intent?, listener: IUiListener) = false
    }
}
