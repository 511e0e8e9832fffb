/*
 * A common base for login providers, plus a factory that maps an integer type to a concrete
 * handler: 0 to QQHandler, 2 to Google, 3 to Facebook, 4 to Oppo and 5 to Vivo, with null for any
 * other value.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Context
import android.os.Handler
import com.selvinor.easy.login.LoginEasy
import com.selvinor.easy.login.imp.HandlerImp
import com.selvinor.easy.login.listener.LoginEasyListener

abstract class BaseHandler(activity: Activity, listener: LoginEasyListener) : HandlerImp {

    /**
     * Handler() with no looper binds to the calling thread's looper, so handlers must be built on
     * a thread that has one, normally the main thread.
     */
    val handler = Handler()

    companion object {

        fun createHandler(type: Int, activity: Activity, listener: LoginEasyListener) : BaseHandler? {
            return when (type) {
                3 -> FacebookHandler(activity, listener)
                // The client ID is read at creation, so a later call to
                // LoginEasy.setGoogleClientId does not affect this handler.
                2 -> GoogleHandler(LoginEasy.googleClientId, activity, listener)
                4 -> OppoHandler(activity, listener)
                5 -> VivoHandler(activity, listener)
                0 -> QQHandler(activity, listener)
                else -> null
            }
        }

        fun init(type: Int, context: Context) {
        }
    }

}
