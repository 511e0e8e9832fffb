package com.selvinor.easy.login.listener

import com.selvinor.easy.login.info.AccountInfo

/**
 * Outcome of a platform sign-in: the signed-in account, a failure, a cancel, or a logout made on
 * the platform's side.
 */
interface LoginEasyListener {

    fun onSuccess(accountInfo: AccountInfo)

    fun onFail()

    fun onCancel()

    fun onLogout()
}
