/*
 * Entry-point contract mirroring the handler one, except that login and isLogin take an account
 * type.
 */
package com.selvinor.easy.login.imp

import android.content.Intent

interface LoginEasyImp {

    fun login(accountType: Int)

    fun logout(function: (Boolean)->Unit)

    fun checkAndLogin(): Boolean

    fun isLogin(accountType: Int): Boolean

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
