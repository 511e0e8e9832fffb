/*
 * Logs in through the Tencent QQ SDK, saves the returned token, expiry and openId in shared
 * preferences, then fetches the user profile to build an AccountInfo for the listener. Login
 * results reach LoginIUiListener, either directly or through onActivityResult. That listener
 * stores the credentials and starts a UserInfo request, and QueryIUiListener turns the answer into
 * onSuccess or onFail. isLogin reloads the saved credentials into the shared mTencent instance, so
 * checkAndLogin can reuse a still-valid session without showing the login UI.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent
import com.tencent.connect.UserInfo
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.selvinor.easy.login.LoginEasy
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import com.selvinor.easy.login.utils.Tools
import org.json.JSONObject

class QQHandler(val activity: Activity, val listener: LoginEasyListener):BaseHandler(activity, listener) {

    private val tools by lazy {
        Tools(activity)
    }

    override fun login() {
        // The "all" scope requests every permission, and the outcome is delivered to
        // loginListener.
        mTencent.login(activity, "all", loginListener)
    }

    /**
     * Account type 0 equals AccountInfo.TYPE_QQ, so getName, getId and getToken read nickname,
     * openId and accessToken. A missing profile key makes getString throw, which QueryIUiListener
     * turns into onFail.
     */
    private fun toAccountInfo(obj: JSONObject): AccountInfo {
        return AccountInfo(0)
            .put("figureurl_qq_2", obj.getString("figureurl_qq_2"))
            .put("nickname", obj.getString("nickname"))
            .put("accessToken", mTencent.accessToken)
            .put("expiresIn", mTencent.expiresIn.toString())
            .put("openId", mTencent.openId)
            .put("appId", mTencent.appId)
    }

    override fun logout(function: (Boolean) -> Unit) {
        mTencent.logout(activity)
        // Empty strings make the next isLogin call return false.
        tools.setSharedPreferencesValue("token", "")
        tools.setSharedPreferencesValue("expires", "")
        tools.setSharedPreferencesValue("openId", "")
        function.invoke(true)
    }

    /**
     * Returns true only when a stored session is valid. The profile then arrives asynchronously
     * through queryListener, so true means a request has started, not that onSuccess has fired.
     */
    override fun checkAndLogin(): Boolean {
        if(isLogin()){
            val infoQq = UserInfo(activity, mTencent.qqToken)
            infoQq.getUserInfo(queryListener)
            return true
        }
        return false
    }

    override fun isLogin(): Boolean {
        val token = tools.getSharedPreferencesValue("token", "")
        val expires = tools.getSharedPreferencesValue("expires", "")
        val openId = tools.getSharedPreferencesValue("openId", "")
        if(token.isNullOrEmpty() || expires.isNullOrEmpty() || openId.isNullOrEmpty()){
            return false
        }
        // Side effect: mTencent now carries the saved credentials before their validity is
        // checked.
        mTencent.setAccessToken(token ,expires);
        mTencent.openId = openId;
        return mTencent.checkSessionValid(LoginEasy.qqAppId) && mTencent.isSessionValid;
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes under which the QQ SDK delivers its login results
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
        }
    }

    /**
     * One SDK instance is shared by login, session restore and logout, and the listeners read its
     * token and openId.
     */
    var mTencent: Tencent = Tencent.createInstance(LoginEasy.qqAppId, activity.applicationContext)
    val loginListener = LoginIUiListener()

    inner class LoginIUiListener : IUiListener {
        override fun onComplete(o: Any?) {
            // A non-JSON or empty result counts as a failure.
            if (o is JSONObject) {
                if (o.length() > 0) {
                    utilLoginResult(o)
                    return
                }
            }
            listener.onFail()
        }

        override fun onCancel() {
            listener.onCancel()
        }

        override fun onError(e: UiError?) {
            listener.onFail()
        }
    }

    private fun utilLoginResult(obj: JSONObject) {
        val accessToken = obj.getString("access_token")
        val expiresIn = obj.getString("expires_in")
        val openId = obj.getString("openid")
        // If any value is empty, the method returns before storing anything, so the preferences
        // keep their previous values.
        if (accessToken.isNullOrEmpty() || expiresIn.isNullOrEmpty() || openId.isNullOrEmpty()){
            return
        }

        tools.setSharedPreferencesValue("token", accessToken)
        tools.setSharedPreferencesValue("expires", expiresIn)
        tools.setSharedPreferencesValue("openId", openId)

        mTencent.setAccessToken(accessToken, expiresIn)
        mTencent.openId = openId;

        // The profile request uses the token just set on mTencent, and its answer goes to
        // queryListener.
        val infoQq = UserInfo(activity, mTencent.qqToken)
        infoQq.getUserInfo(queryListener)
    }

    val queryListener = QueryIUiListener()

    inner class QueryIUiListener : IUiListener {
        override fun onComplete(o: Any?) {
            if (o is JSONObject) {
                if (o.length() > 0) {
                    try {
                        val ret = o.getInt("ret")
                        // A ret of -1 marks a failed profile query, and any other value is treated
                        // as success.
                        if (ret == -1) {
                            listener.onFail()
                        } else {
                            listener.onSuccess(toAccountInfo(o))
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        listener.onFail()
                    }

                }else{
                    listener.onFail()
                }
            }else{
                listener.onFail()
            }
        }

        override fun onCancel() {
            listener.onCancel()
        }

        override fun onError(e: UiError?) {
            listener.onFail()
        }
    }
}
