/*
 * Contract for each platform handler: start login, log out with a result callback, restore a
 * session, report state and receive activity results.
 */
package com.selvinor.easy.login.imp

import android.content.Intent

interface HandlerImp {

    fun login()

    fun logout(function: (Boolean)->Unit)

    fun checkAndLogin(): Boolean

    fun isLogin(): Boolean

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
