/*
 * Runs Google Sign-In through a client that requests email, profile, user ID and an ID token for
 * the given client ID. login starts the sign-in activity for result with request code 1002. The
 * host must pass that result to onActivityResult, which turns the returned task into exactly one
 * listener call. checkAndLogin and isLogin depend on the last signed-in account cached by the SDK,
 * not on state held here. A successful account becomes an AccountInfo of type 2 whose profile
 * fields may be null.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener

class GoogleHandler(clientId: String, private val activity: Activity, private val listener: LoginEasyListener) : BaseHandler(activity, listener) {

    private val gso: GoogleSignInOptions
    private val googleSignInClient: GoogleSignInClient

    /**
     * The options and client are built once per handler, so a client ID set afterwards does not
     * change this handler's requests.
     */
    init {
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestProfile()
            .requestId()
            .requestIdToken(clientId)
            .build()
        googleSignInClient = GoogleSignIn.getClient(activity, gso)
    }

    /**
     * Maps the task to a single listener call: a successful non-null account goes to onSuccess, a
     * cancelled task to onCancel, and any other failure, including an ApiException from getResult,
     * goes to onFail. Any exception is printed first.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            completedTask.exception?.printStackTrace()
            if (completedTask.isSuccessful) {
                val account = completedTask.getResult(ApiException::class.java)
                if (account != null) {
                    listener.onSuccess(toAccountInfo(account))
                } else {
                    listener.onFail()
                }
            } else if (completedTask.isCanceled) {
                listener.onCancel()
            } else {
                listener.onFail()
            }
        } catch (e: ApiException) {
            listener.onFail()
        }
    }

    private fun toAccountInfo(account: GoogleSignInAccount): AccountInfo {
        // Each of these values may be null and is passed to put as it is.
        val photoUrl: String? = account.photoUrl?.toString()
        val displayName: String? = account.displayName
        val familyName: String? = account.familyName
        val givenName: String? = account.givenName
        val email: String? = account.email
        return AccountInfo(2)
            .put("photoUrl", photoUrl)
            .put("id", account.id)
            .put("idToken", account.idToken)
            .put("displayName", displayName)
            .put("familyName", familyName)
            .put("givenName", givenName)
            .put("email", email)
    }

    /**
     * Reports success at once from the cached account without starting any sign-in flow; when
     * there is no account it returns false and makes no listener call.
     */
    override fun checkAndLogin(): Boolean {
        val account = GoogleSignIn.getLastSignedInAccount(activity)
        if (account != null) {
            val accountInfo = toAccountInfo(account)
            listener.onSuccess(accountInfo)
            return true
        }
        return false
    }

    override fun isLogin(): Boolean {
        return GoogleSignIn.getLastSignedInAccount(activity) != null
    }

    override fun login() {
        val signInIntent = googleSignInClient.signInIntent
        val packageManager: PackageManager = activity.packageManager
        // Checks that some activity can handle the sign-in intent before starting it, so a device
        // without one gets onFail and not an ActivityNotFoundException.
        val resolveInfo: List<ResolveInfo>? = packageManager.queryIntentActivities(signInIntent, PackageManager.MATCH_DEFAULT_ONLY)
        if (resolveInfo != null && resolveInfo.isNotEmpty()) {
            activity.startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN)
        } else {
            listener.onFail()
        }
    }

    /**
     * Invokes the function with true when sign-out succeeds and with false when it fails.
     */
    override fun logout(function: (Boolean) -> Unit) {
        // The callback runs when the sign-out task completes, after logout has returned.
        googleSignInClient.signOut()
            .addOnSuccessListener {
                function.invoke(true)
            }.addOnFailureListener {
                function.invoke(false)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with other request codes are ignored, because LoginEasy forwards every result to
        // every handler; a null data is passed to the SDK as it is.
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    companion object {

        /**
         * Must differ from request codes used by other handlers and by the host activity, since
         * every result is sent to every handler.
         */
        const val REQUEST_CODE_SIGN_IN = 1002
    }
}
