/*
 * Wraps the vivo union SDK login. login registers a callback that turns SDK login, logout and
 * cancel events into listener calls and keeps a local isLogin flag in step. logout and isLogin
 * only touch that flag, so the login state lasts only as long as this handler instance.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import com.vivo.unionsdk.open.VivoAccountCallback
import com.vivo.unionsdk.open.VivoUnionSDK

class VivoHandler(val activity: Activity, val listener: LoginEasyListener):BaseHandler(activity,listener){



    /**
     * Starts false and is changed only by the SDK callbacks and logout.
     */
    private var isLogin = false

    override fun login() {
        //注册VivoAccountCallback接口，登录、登出回调会在该接口回调。
        VivoUnionSDK.registerAccountCallback(activity, object : VivoAccountCallback {
            override fun onVivoAccountLogin(userName: String, openId: String, token: String) {
                val info = AccountInfo(AccountInfo.TYPE_VIVO)
                    .put("userName", userName)
                    .put("openId", openId)
                    .put("token", token)
                isLogin = true
                listener.onSuccess(info)
            }

            override fun onVivoAccountLogout(i: Int) {
                isLogin = false
                listener.onLogout()
            }

            override fun onVivoAccountLoginCancel() {
                listener.onCancel()
            }
        })
        VivoUnionSDK.login(activity)
    }

    override fun logout(function: (Boolean) -> Unit) {
        isLogin = false
        function.invoke(true)
    }

    /**
     * Calls the SDK login without registering a callback, so results arrive through whichever
     * callback login registered; always returns true.
     */
    override fun checkAndLogin(): Boolean {
        VivoUnionSDK.login(activity)
        return true
    }

    override fun isLogin(): Boolean {
        return isLogin
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }


}
