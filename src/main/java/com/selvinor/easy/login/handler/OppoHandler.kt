/*
 * Logs in through GameCenterSDK in three asynchronous steps: doLogin, then a request for the token
 * and ssoid, then a user-info request whose JSON fields become an AccountInfo of type 4 plus the
 * token. Each step starts the next one from its success callback, and a failure at any step ends
 * in listener.onFail. Login state lives only in the isLogin flag. That flag is set once user info
 * arrives and cleared on logout, so it does not carry over to a new handler instance.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent
import com.nearme.game.sdk.GameCenterSDK
import com.nearme.game.sdk.callback.ApiCallback
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import org.json.JSONObject

class OppoHandler(val activity: Activity, private val listener: LoginEasyListener) : BaseHandler(activity, listener) {

    private var isLogin = false

    /**
     * Parses the token and ssoid from the success message; a missing key or bad JSON is reported
     * both to the callback, as false with empty strings, and to the listener as onFail, so callers
     * must not report the failure a second time.
     */
    private fun getTokenAndSSOid(callback: (Boolean, String, String) -> Unit) {
        GameCenterSDK.getInstance().doGetTokenAndSsoid(object : ApiCallback {
            override fun onFailure(resultMsg: String, resultCode: Int) {
                callback(false, "", "")
                listener.onFail()
            }

            override fun onSuccess(msg: String) {
                try {
                    val jsonObject = JSONObject(msg)
                    val token = jsonObject.getString("token")
                    val ssoid = jsonObject.getString("ssoid")
                    callback(true, token, ssoid)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback(false, "", "")
                    listener.onFail()
                }
            }
        })
    }

    private fun getUserInfo(token: String, ssoid: String) {
        GameCenterSDK.getInstance().doGetUserInfo(
            ReqUserInfoParam(token, ssoid),
            object : ApiCallback {
                override fun onFailure(resultMsg: String?, resultCode: Int) {
                    listener.onFail()
                }

                // Copies every top-level key of the message, then overwrites any token key with
                // the token passed in; isLogin is set only after the listener runs, so a listener
                // that checks isLogin inside onSuccess still sees false.
                override fun onSuccess(msg: String) {
                    val jsonObj = JSONObject(msg)
                    val info = AccountInfo(4)
                    jsonObj.keys().forEach {
                        info.put(it, jsonObj.getString(it))
                    }
                    info.put("token", token)
                    listener.onSuccess(info)
                    isLogin = true
                }
            }
        )
    }

    /**
     * Refreshes user info only for a session already completed in this instance; it returns true
     * at once, and the account arrives later through the listener.
     */
    override fun checkAndLogin(): Boolean {
        if (isLogin) {
            getTokenAndSSOid { isSuccess, token, ssoid ->
                if (isSuccess) {
                    getUserInfo(token, ssoid)
                }
            }
            return true
        }
        return false
    }

    override fun isLogin(): Boolean {
        return isLogin
    }

    override fun login() {
        GameCenterSDK.getInstance().doLogin(activity, object : ApiCallback {

            override fun onFailure(resultMsg: String?, resultCode: Int) {
                listener.onFail()
            }

            override fun onSuccess(msg: String) {
                getTokenAndSSOid { isSuccess, token, ssoid ->
                    if (isSuccess) {
                        getUserInfo(token, ssoid)
                    }
                }
            }
        })
    }

    /**
     * No SDK call is made; the callback receives true before the flag is cleared.
     */
    override fun logout(function: (Boolean) -> Unit) {
        function(true)
        isLogin = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //nothing
    }
}
