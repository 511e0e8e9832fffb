// Stand-in for OPPO's game center SDK (com.nearme.game.sdk, not served by any registry): login
// signs in a local account (an ssoid kept on the device, a fresh token per login), user info answers
// for that token, exit confirms at once and there is no leisure zone to jump to.
package com.nearme.game.sdk

import android.app.Activity
import android.content.Context
import com.nearme.game.sdk.callback.ApiCallback
import com.nearme.game.sdk.callback.GameExitCallback
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam
import org.json.JSONObject
import java.util.UUID

class GameCenterSDK private constructor() {
    private var ssoid: String? = null
    private var token: String? = null

    fun doLogin(activity: Activity, callback: ApiCallback) {
        val prefs = activity.getSharedPreferences("oppo_game_account", Context.MODE_PRIVATE)
        ssoid = prefs.getString("ssoid", null)
            ?: UUID.randomUUID().toString().replace("-", "").also { prefs.edit().putString("ssoid", it).apply() }
        token = UUID.randomUUID().toString()
        callback.onSuccess("")
    }

    fun doGetTokenAndSsoid(callback: ApiCallback) {
        val token = token ?: return callback.onFailure("not logged in", -1)
        callback.onSuccess(JSONObject().put("token", token).put("ssoid", ssoid).toString())
    }

    fun doGetUserInfo(param: ReqUserInfoParam, callback: ApiCallback) {
        if (token == null || param.token != token) {
            return callback.onFailure("invalid token", -1)
        }
        callback.onSuccess(JSONObject().put("ssoid", param.ssoid).put("userName", "oppo_" + param.ssoid.take(8)).toString())
    }

    fun onExit(activity: Activity, callback: GameExitCallback) {
        callback.exitGame()
    }

    fun jumpLeisureSubject() {
    }

    companion object {
        private val instance = GameCenterSDK()

        @JvmStatic
        fun init(appSecret: String, context: Context) {
        }

        @JvmStatic
        fun getInstance() = instance
    }
}
