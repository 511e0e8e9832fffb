/*
 * Works out at run time which login providers can be used and sends calls to them by an integer
 * type. On construction it walks AccountInfo.allType() and keeps each type whose SDK class loads
 * and for which BaseHandler.createHandler returns a handler, storing it in a map keyed by type.
 * Later calls either go to the one handler for a type or fan out to every stored handler. The
 * companion holds IDs shared by all instances, and these must be set before construction because
 * GoogleHandler reads googleClientId when it is built.
 */
package com.selvinor.easy.login

import android.app.Activity
import android.content.Intent
import com.selvinor.easy.login.handler.BaseHandler
import com.selvinor.easy.login.imp.LoginEasyImp
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener

class LoginEasy(val activity: Activity, val listener: LoginEasyListener) : LoginEasyImp {

    companion object {

        /**
         * Read by BaseHandler.createHandler when a Google handler is created, so it must be set
         * before this class is constructed; changing it later does not reach existing handlers.
         */
        internal var googleClientId = ""
        internal var qqAppId = ""
        internal var weChatAppId = ""

        @JvmStatic
        fun setGoogleClientId(id: String) {
            googleClientId = id
        }

        @JvmStatic
        fun setQQAppId(id: String) {
            qqAppId = id
        }

        @JvmStatic
        fun setWeChatAppId(id: String) {
            weChatAppId = id
        }
    }

    /**
     * Holds only providers that passed both checks in init, so for a type missing here isLogin
     * returns false and login does nothing.
     */
    private val handlerMap = mutableMapOf<Int, BaseHandler>()

    init {
        val loginList = AccountInfo.allType()
        loginList.forEach {
            if (containsModel(it)) {
                BaseHandler.createHandler(it, activity, listener)?.let { handler ->
                    handlerMap[it] = handler
                }
            }
        }
    }

    /**
     * Loading the class by name serves as a presence test; only ClassNotFoundException becomes
     * false, and any other error thrown by the load propagates.
     */
    private fun containsClass(ex: String): Boolean {
        return try {
            Class.forName(ex)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    // A login type is usable only when its SDK class is on the classpath.
    private fun containsModel(type: Int): Boolean {
        return when (type) {
            0 -> containsClass("com.tencent.tauth.Tencent")
            1 -> containsClass("")
            2 -> containsClass("com.google.android.gms.auth.api.signin.GoogleSignIn")
            3 -> containsClass("com.facebook.login.LoginManager")
            4 -> containsClass("com.nearme.game.sdk.GameCenterSDK")
            5 -> containsClass("com.vivo.unionsdk.open.VivoUnionSDK")
            99 -> true
            else -> false
        }
    }

    /**
     * Asks every handler with no early exit, so each one can restore its session; the result is
     * true only if all report a live login, and it is also true when the map is empty.
     */
    override fun checkAndLogin(): Boolean {
        var result = true
        handlerMap.values.forEach {
            if (!it.checkAndLogin()) {
                result = false
            }
        }
        return result
    }

    /**
     * Returns a new list of the keys, so callers cannot change the handler map through it.
     */
    fun getLoginList(): List<Int> {
        val list = mutableListOf<Int>()
        list += handlerMap.keys
        return list
    }

    override fun isLogin(type: Int): Boolean {
        handlerMap[type]?.let {
            return it.isLogin()
        }
        return false
    }

    override fun login(type: Int) {
        handlerMap[type]?.let {
            it.login()
        }
    }

    /**
     * The callback runs once per logged-in handler, so it may run several times, or never when no
     * handler is logged in.
     */
    override fun logout(function: (Boolean) -> Unit) {
        handlerMap.values.forEach {
            if (it.isLogin()) {
                it.logout(function)
            }
        }
    }

    /**
     * Every handler receives every result and decides for itself whether the request code belongs
     * to it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        handlerMap.values.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }
}
