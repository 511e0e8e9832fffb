/*
 * Manages the player's account session: it runs third-party login through LoginEasy and a quick
 * login keyed by a local code, sends either one to the server through UIGoHttp, and copies the
 * server's reply into AppConfigUtil settings. The host Activity creates the helper, sets a
 * LoginCallback, then calls autoLogin; it must also forward onActivityResult and
 * onRequestPermissionsResult so LoginEasy and the storage-permission step can finish. Token and
 * openId are stored through setEncryption/getDecrypt. The quick-login code and name are also kept
 * in an AES-encrypted JSON file so they can be restored later. Results reach the caller as
 * onComplete after a server login and as onLoadTempData for cached values.
 */
package com.cyvanix.forum.sudoku.utils

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.sudoku.dao.SudokuDao
import app.util.crypto.AesUtil

import com.cyvanix.forum.sudoku.msg.request.UserLoginRequest
import com.cyvanix.forum.sudoku.msg.response.UserLoginResponse
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.utils.ConstantUtil
import com.cyvanix.framework.utils.FileUtil
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.Tools
import com.selvinor.easy.login.LoginEasy
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener

import java.io.File
import java.util.UUID

import org.json.JSONObject

class UserHelper(private val activity: Activity) {
    /**
     * LoginEasy reports its results through the inner listener, so every outcome writes into this
     * helper's settings and callback.
     */
    private val loginEasy: LoginEasy = LoginEasy(activity, MyLoginEasyListener())
    private var callback: LoginCallback? = null
    /**
     * Holds the nickname across the permission round trip: quickRegister stores it before asking
     * for storage access, and onRequestPermissionsResult passes it back to quickRegister. Until
     * then it is the localized player string.
     */
    private var userName: String = activity.getString(R.string.player)


    /**
     * A decrypted token and openId together mean a third-party session exists, so cached profile
     * data goes to the callback first and LoginEasy then checks the session. Otherwise it falls
     * back to restoreSavedUser, which does nothing unless the stored user type is 1.
     */
    fun autoLogin() {
        val token = AppConfigUtil.USER_TOKEN.getDecrypt() as? String
        val openId = AppConfigUtil.USER_OPENID.getDecrypt() as? String
        if (!token.isNullOrEmpty() && !openId.isNullOrEmpty()) {
            refreshTempData()
            loginEasy.checkAndLogin()
        } else {
            restoreSavedUser()
        }
    }

    fun setCallback(callback: LoginCallback?) {
        this.callback = callback
    }

    fun getCallback(): LoginCallback? = callback

    /**
     * Builds a profile from the last saved settings without any network call. The Int fields use
     * hard casts, so a missing or non-Int value under any of those keys throws.
     */
    fun loadTempUserData() {
        val info = UserInfo2().apply {
            setCode(AppConfigUtil.USER_CODE.get() as? String)
            setHeadUrl(AppConfigUtil.USER_HEAD_URL.get() as? String)
            setLevel((AppConfigUtil.USER_LEVEL.get() as Int))
            setRank((AppConfigUtil.USER_RANK.get() as Int))
            setCoin((AppConfigUtil.USER_COIN.get() as Int))
            setName(AppConfigUtil.USER_NAME.get() as? String)
            setType((AppConfigUtil.USER_TYPE.get() as Int))
            setArg(AppConfigUtil.USER_ARG.get() as? String)
            setSex((AppConfigUtil.USER_SEX.get() as Int))
            setInfo(AppConfigUtil.USER_INFO.get() as? String)
        }
        // With no callback set this does nothing, so setCallback must run before autoLogin for the
        // cached data to be seen.
        callback?.onLoadTempData(info)
    }

    /**
     * Requires a non-empty code, plus either a token (third-party) or type 1 (quick login has no
     * token). Example: code "abc" with no token gives true with type 1 and false with type 0.
     */
    fun isLoggedIn(): Boolean {
        val code = AppConfigUtil.USER_CODE.get() as? String
        val token = AppConfigUtil.USER_TOKEN.getDecrypt() as? String
        val expires = AppConfigUtil.USER_EXPIRES.get() as? String
        return !code.isNullOrEmpty() && (!token.isNullOrEmpty() || (AppConfigUtil.USER_TYPE.get() as? Int) == 1)
    }



    fun loginType0() {
        loginEasy.login(0)
    }

    fun loginType1() {
        loginEasy.login(1)
    }
    fun loginType2() {
        loginEasy.login(2)
    }
    fun loginType3() {
        loginEasy.login(3)
    }

    fun loginByPlatform() {
        // The channel name is fixed to "vivo" here, so login type 5 is used.
        if ("vivo" == "oppo") {
            loginEasy.login(4)
        } else {
            loginEasy.login(5)
        }
    }

    // Maps LoginEasy login types to the app's account type codes; 1 is the quick login.
    val loginTypes: List<Int> get() {
        // Example: a login list of [1, 3] gives [2, 3, 1]. Unknown types are dropped, and 1 is
        // always appended last, using the same mapping as convertAccountType.
        val list = mutableListOf<Int>()
        for (type in loginEasy.getLoginList()) {
            when (type) {
                0 -> list.add(0)
                1 -> list.add(2)
                2 -> list.add(4)
                3 -> list.add(3)
                4 -> list.add(5)
                5 -> list.add(6)
            }
        }
        list.add(1)
        return list
    }

    /**
     * Clears identity and credential settings, sets the two sudoku sync time marks to -1, and
     * wipes local puzzle state through LoopUtil, the PaperUtil stores and SudokuDao. The file at
     * USER_CONFIG_PATH is left in place.
     */
    fun logout() {
        AppConfigUtil.USER_ID.set(0)
        AppConfigUtil.USER_CODE.set(null)
        AppConfigUtil.USER_NAME.set(null)
        AppConfigUtil.USER_ARG.set(null)
        AppConfigUtil.USER_SEX.set(0)
        AppConfigUtil.USER_INFO.set(null)

        AppConfigUtil.USER_TOKEN.setEncryption(null)
        AppConfigUtil.USER_OPENID.setEncryption(null)
        AppConfigUtil.USER_EXPIRES.set(null)
        AppConfigUtil.USER_TYPE.set(0)

        AppConfigUtil.SUDOKU_UPDATE_LAST_TIME.set(-1L)
        AppConfigUtil.SUDOKU_CONFIG_LAST_TIME.set(-1L)

        LoopUtil.resetUpdateTimes()
        PaperUtil("level_click").destroy()
        PaperUtil("level_config_update").destroy()
        PaperUtil("level_unlock").destroy()

        SudokuDao.resetAll()

        loginEasy.logout {}
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        loginEasy.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Value object handed to LoginCallback. It is an inner class, so each instance keeps a
     * reference to its UserHelper. Getters expose code, head URL, level, rank, coin, name and arg.
     */
    inner class UserInfo2 {
        private var code: String? = null

        private var headUrl: String? = null

        private var level: Int = 0

        private var rank: Int = 0

        private var coin: Int = 0

        private var name: String? = null

        private var arg: String? = null

        fun getCode(): String? {
            return code
        }

        fun getCoin(): Int {
            return coin
        }


        fun getArg(): String? {
            return arg
        }

        fun getHeadUrl(): String? {
            return headUrl
        }

        fun getLevel(): Int {
            return level
        }


        fun getName(): String? {
            return name
        }

        fun getRank(): Int {
            return rank
        }

        fun setArg(arg: String?) {
        }

        fun setCode(code: String?) {
            this.code = code
        }

        fun setCoin(coin: Int) {
            this.coin = coin
        }

        fun setHeadUrl(headUrl: String?) {
            this.headUrl = headUrl
        }

        fun setLevel(level: Int) {
            this.level = level
        }

        fun setName(name: String?) {
            this.name = name
        }

        fun setRank(rank: Int) {
            this.rank = rank
        }

        fun setInfo(info: String?) {
        }

        fun setSex(sex: Int) {}

        fun setType(type: Int) {}
    }

    private inner class MyLoginEasyListener : LoginEasyListener {
        override fun onSuccess(accountInfo: AccountInfo) {
            LogUtil.i("[onSuccess]:" + accountInfo.accountType)
            // Credentials are stored before doLogin so that autoLogin finds them on the next
            // launch. The expiry is saved only for account type 0.
            AppConfigUtil.USER_TOKEN.setEncryption(accountInfo.getToken())
            AppConfigUtil.USER_OPENID.setEncryption(accountInfo.getId())
            if (accountInfo.accountType == 0) {
                AppConfigUtil.USER_EXPIRES.set(accountInfo.get("expires"))
            }
            doLogin(accountInfo)
        }

        override fun onFail() {
            Tools.showToast(activity.getString(R.string.fail))
        }

        override fun onCancel() {
            Tools.showToast(activity.getString(R.string.cancel))
        }

        override fun onLogout() {
            logout()
        }

        /**
         * Sends the account's name, head URL and mapped type together with the stored token and
         * openId. A reply carrying infoFirst is copied into settings with USER_TYPE 0, which marks
         * a third-party account for isLoggedIn and restoreSavedUser, and is then passed to
         * onComplete.
         */
        private fun doLogin(info: AccountInfo) {
            val loginRequest = UserLoginRequest().apply {
                setInfo(info.getName(), info.getHeadUrl(), convertAccountType(info))
                token = AppConfigUtil.USER_TOKEN.get() as? String
                openId = AppConfigUtil.USER_OPENID.get() as? String
            }
            
            UIGoHttp.go(loginRequest, UserLoginResponse::class.java) { response ->
                if (response.infoFirst != null) {
                    val infoFirst = response.infoFirst!!
                    AppConfigUtil.USER_CODE.set(infoFirst.code)
                    AppConfigUtil.USER_RANK.set(infoFirst.rank)
                    AppConfigUtil.USER_LEVEL.set(infoFirst.level)
                    AppConfigUtil.USER_COIN.set(infoFirst.coin)
                    AppConfigUtil.USER_ID.set(infoFirst.id)
                    AppConfigUtil.USER_HEAD_URL.set(infoFirst.head)
                    AppConfigUtil.USER_NAME.set(infoFirst.name)
                    AppConfigUtil.USER_TYPE.set(0)
                    AppConfigUtil.USER_ARG.set(infoFirst.arg)
                    AppConfigUtil.USER_SEX.set(infoFirst.sex)
                    AppConfigUtil.USER_INFO.set(infoFirst.info)

                    val userInfo = UserInfo2().apply {
                        setCode(infoFirst.code)
                        setHeadUrl(infoFirst.head)
                        setLevel(infoFirst.level)
                        setRank(infoFirst.rank)
                        setCoin(infoFirst.coin)
                        setName(infoFirst.name)
                        setType(0)
                        setArg(infoFirst.arg)
                        setSex(infoFirst.sex)
                        setInfo(infoFirst.info)
                    }
                    callback?.onComplete(userInfo)
                }
                Tools.showToast(activity.getString(R.string.login_success))
            }
        }

        /**
         * Example: accountType 1 is sent as 2 and accountType 4 as 5.
         */
        private fun convertAccountType(info: AccountInfo): Int {
            return when (info.accountType) {
                // Any account type not listed here is sent as 1.
                0 -> 0
                1 -> 2
                2 -> 4
                3 -> 3
                4 -> 5
                5 -> 6
                else -> 1
            }
        }
    }

    interface LoginCallback {
        fun onComplete(userInfo: UserInfo2)
        fun onLoadTempData(userInfo: UserInfo2)
    }

    companion object {
        /**
         * Hidden ".config" folder under the app path. saveUserConfig creates the folder before
         * writing this file.
         */
        val USER_CONFIG_PATH: String = ConstantUtil.getMyAppPath() + ".config" + File.separator + ".user.config"

        val STORAGE_PERMISSIONS = arrayOf(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        /**
         * Lets onRequestPermissionsResult recognise the storage request that quickRegister
         * started.
         */
        const val PERMISSION_REQUEST_CODE = 1001
    }

    /**
     * Runs only for quick-login users (type 1). If no code is in settings, it uses the code and
     * name from the encrypted file. Otherwise it uses USERNAME, which is hard-cast and throws if
     * absent, and delivers cached data while the server request is still pending.
     */
    fun restoreSavedUser() {
        val userType = AppConfigUtil.USER_TYPE.get() as? Int
        if (userType == 1) {
            val code = AppConfigUtil.USER_CODE.get() as? String
            if (code.isNullOrEmpty()) {
                val config = readSavedConfig()
                if (config != null) {
                    // getString throws JSONException if the key is missing from the saved file.
                    val savedCode = config.getString("code")
                    val savedName = config.getString("name")
                    loginByFast(savedCode, savedName)
                }
            } else {
                val name = AppConfigUtil.USERNAME.get() as String
                loginByFast(code,name)
                loadTempUserData()
            }
        }
    }

    /**
     * Returns null when the file cannot be read. If the content decrypts to null or empty, the
     * file is deleted, so later calls skip straight to null.
     */
    private fun readSavedConfig(): JSONObject? {
        val bytes = FileUtil.Reader.readToBytes(USER_CONFIG_PATH) ?: return null
        val json = AesUtil.decrypt(bytes, "CONFIG_SECRET_16")
        if (json.isNullOrEmpty()) {
            FileUtil.delFileIfExists(USER_CONFIG_PATH)
            return null
        }
        // Throws JSONException if the decrypted text is not a JSON object.
        return JSONObject(json)
    }

    fun refreshTempData() {
        loadTempUserData()
    }

    /**
     * Without storage permission it only requests access and returns; the work resumes in
     * onRequestPermissionsResult. A code already saved in the file is reused, otherwise a random
     * UUID is made. The file is written before the settings.
     */
    fun quickRegister(nickname: String) {
        userName = nickname
        if (ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                activity,
                STORAGE_PERMISSIONS,
                PERMISSION_REQUEST_CODE
            )
        } else {
            val existingCode = getSavedUserCode()
            val code = existingCode ?: UUID.randomUUID().toString()
            saveUserConfig(code, nickname)
            AppConfigUtil.USER_CODE.set(code)
            AppConfigUtil.USERNAME.set(nickname)
            loginByFast(code,nickname)
        }
    }

    private fun getSavedUserCode(): String? {
        return readSavedConfig()?.getString("code")
    }

    /**
     * The code goes into USER_CODE before the request is sent. The request itself carries only the
     * name, a null head URL and type 1.
     */
    private fun loginByFast(code:String,name: String) {
        AppConfigUtil.USER_CODE.set(code)
        val loginRequest = UserLoginRequest()
        loginRequest.setInfo(name, null, 1)

        UIGoHttp.go(loginRequest, UserLoginResponse::class.java) { response ->
            if (response.infoFirst != null) {
                val infoFirst = response.infoFirst!!
                AppConfigUtil.USER_CODE.set(infoFirst.code)
                AppConfigUtil.USER_RANK.set(infoFirst.rank)
                AppConfigUtil.USER_LEVEL.set(infoFirst.level)
                AppConfigUtil.USER_COIN.set(infoFirst.coin)
                AppConfigUtil.USER_HEAD_URL.set(infoFirst.head)
                AppConfigUtil.USER_ID.set(infoFirst.id)
                // Stores the locally entered name, while the UserInfo2 passed to onComplete gets
                // the server's name.
                AppConfigUtil.USER_NAME.set(name)
                AppConfigUtil.USER_TYPE.set(1)
                AppConfigUtil.USER_ARG.set(infoFirst.arg)
                AppConfigUtil.USER_SEX.set(infoFirst.sex)
                AppConfigUtil.USER_INFO.set(infoFirst.info)
                val userInfo = UserInfo2().apply {
                    setCode(infoFirst.code)
                    setLevel(infoFirst.level)
                    setRank(infoFirst.rank)
                    setCoin(infoFirst.coin)
                    setName(infoFirst.name)
                    setHeadUrl(infoFirst.head)
                    setType(1)
                    setArg(infoFirst.arg)
                    setSex(infoFirst.sex)
                    setInfo(infoFirst.info)
                }
                callback?.onComplete(userInfo)
            }
            Tools.showToast(activity.getString(R.string.login_success))
        }
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first grant result is read. The second permission check makes sure
            // quickRegister takes its save-and-login branch and does not ask for permission again.
            if (permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(activity,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    quickRegister(userName)
                }
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Tools.showToast(activity.getString(R.string.login_quick_register_storage_tip),1)
                } else {
                    Tools.showToast(activity.getString(R.string.login_quick_register_storage_tip),1)
                }
            }
        }
    }

    /**
     * Overwrites the file with {"code","name"}, encrypted with the same AesUtil key that
     * readSavedConfig uses to decrypt it. The two keys must match for the file to be readable.
     */
    fun saveUserConfig(code: String, name: String) {
        val jsonObject = JSONObject()
        jsonObject.put("code", code)
        jsonObject.put("name", name)
        val jsonStr = jsonObject.toString()
        FileUtil.createFolder(ConstantUtil.getMyAppPath() + ".config" + File.separator)
        val bytes = AesUtil.encryptBytes(jsonStr, "CONFIG_SECRET_16")
        FileUtil.Writer.writeFile(bytes, USER_CONFIG_PATH)
    }
}
