/*
 * Drives Facebook login through LoginManager and reports the outcome to the listener as an
 * AccountInfo of type 3. login registers a callback on a CallbackManager and starts the
 * read-permission flow. The host activity's result must reach onActivityResult, which feeds the
 * CallbackManager so that TJFacebookCallback fires. On success the current Profile and AccessToken
 * are turned into key/value pairs, and a missing profile is reported as a failure. Login state is
 * read from the SDK's current access token and is not kept here.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener

class FacebookHandler(val activity: Activity, private val listener: LoginEasyListener) : BaseHandler(activity, listener) {

    private val callbackManager = CallbackManager.Factory.create()
    private val loginManager = LoginManager.getInstance()

    /**
     * Pairs the profile with the SDK's current access token for userId and token, so it relies on
     * a token being present; the picture URI is requested at 300 by 300.
     */
    private fun toAccountInfo(profile: Profile): AccountInfo {
        val headUrl = profile.getProfilePictureUri(300, 300).toString()
        val name = profile.name
        val firstName = profile.firstName
        val lastName = profile.lastName
        val linkUri = profile.linkUri.toString()
        val middleName = profile.middleName
        val accessToken = AccessToken.getCurrentAccessToken()
        val id = accessToken.userId
        val token = accessToken.token
        return AccountInfo(3)
            .put("headUrl", headUrl)
            .put("name", name)
            .put("userId", id)
            .put("token", token)
            .put("firstName", firstName)
            .put("lastName", lastName)
            .put("linkUri", linkUri)
            .put("middleName", middleName)
    }

    private fun utilResult(profile: Profile?) {
        if (profile != null) {
            listener.onSuccess(toAccountInfo(profile))
        } else {
            listener.onFail()
        }
    }

    /**
     * Starts a login only when a stored token exists and has not expired; the account arrives
     * later through the listener, and the return value only says whether a valid token was found.
     */
    override fun checkAndLogin(): Boolean {
        val accessToken = AccessToken.getCurrentAccessToken()
        val isLoggedIn = accessToken != null && !accessToken.isExpired
        if (isLoggedIn) {
            login()
        }
        return isLoggedIn
    }

    override fun isLogin(): Boolean {
        val accessToken = AccessToken.getCurrentAccessToken()
        return accessToken != null && !accessToken.isExpired
    }

    /**
     * The callback is registered before the flow starts, so the result passed in through
     * onActivityResult has a receiver; each call registers a fresh one.
     */
    override fun login() {
        loginManager.registerCallback(callbackManager, TJFacebookCallback())
        loginManager.logInWithReadPermissions(activity, listOf("public_profile"))
    }

    /**
     * Logout is treated as instant success, so the callback always receives true.
     */
    override fun logout(function: (Boolean) -> Unit) {
        loginManager.logOut()
        function.invoke(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    inner class TJFacebookCallback : FacebookCallback<LoginResult> {

        override fun onCancel() {
            listener.onCancel()
        }

        override fun onError(error: FacebookException) {
            listener.onFail()
        }

        /**
         * A null result produces no listener call at all; otherwise the profile may still be null,
         * which utilResult turns into onFail.
         */
        override fun onSuccess(result: LoginResult?) {
            if (result != null) {
                utilResult(Profile.getCurrentProfile())
            }
        }
    }

    companion object
}
