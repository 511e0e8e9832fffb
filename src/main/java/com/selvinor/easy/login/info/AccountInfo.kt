/*
 * Holds an account's fields as string pairs under provider-specific keys, and the getters choose
 * the key from accountType. For example, with TYPE_VIVO, getName reads "userName" and getId reads
 * "openId", which is what VivoHandler puts.
 */
package com.selvinor.easy.login.info

class AccountInfo(val accountType: Int) {

    private val dataMap = mutableMapOf<String, String>()

    /**
     * Null values are skipped, leaving any earlier value in place; returns this so calls can be
     * chained.
     */
    fun put(key: String, value: String?): AccountInfo {
        value?.let {
            dataMap[key] = it
        }
        return this
    }

    /**
     * Returns null for keys never put or put only with null.
     */
    fun get(key: String): String? = dataMap[key]

    fun getName(): String? {
        return when (accountType) {
            TYPE_QQ -> get("nickname")
            TYPE_WECHAT -> get("")
            TYPE_GOOGLE -> get("displayName")
            TYPE_FACEBOOK -> get("name")
            TYPE_FAST -> get("")
            TYPE_OPPO -> get("userName")
            TYPE_VIVO -> get("userName")
            else -> null
        }
    }

    fun getId(): String? {
        return when (accountType) {
            TYPE_QQ -> get("openId")
            TYPE_WECHAT -> get("")
            TYPE_GOOGLE -> get("id")
            TYPE_FACEBOOK -> get("userId")
            TYPE_FAST -> get("")
            TYPE_OPPO -> get("ssoid")
            TYPE_VIVO -> get("openId")
            else -> null
        }
    }

    /**
     * OPPO and VIVO have no branch here, so both return null.
     */
    fun getHeadUrl(): String? {
        return when (accountType) {
            TYPE_QQ -> get("figureurl_qq_2")
            TYPE_WECHAT -> get("")
            TYPE_GOOGLE -> get("photoUrl")
            TYPE_FACEBOOK -> get("headUrl")
            TYPE_FAST -> get("")
            else -> null
        }
    }

    fun getToken(): String? {
        return when (accountType) {
            TYPE_QQ -> get("accessToken")
            TYPE_WECHAT -> get("")
            TYPE_GOOGLE -> get("idToken")
            TYPE_FACEBOOK -> get("token")
            TYPE_FAST -> get("")
            TYPE_OPPO -> get("token")
            TYPE_VIVO -> get("token")
            else -> null
        }
    }

    companion object {
        const val TYPE_QQ = 0
        const val TYPE_WECHAT = 1
        const val TYPE_GOOGLE = 2
        const val TYPE_FACEBOOK = 3
        /**
         * The values are not contiguous (FAST is 99), so allType(), not a numeric range, covers
         * every type.
         */
        const val TYPE_FAST = 99
        const val TYPE_OPPO = 4
        const val TYPE_VIVO = 5

        internal fun allType() = listOf(TYPE_QQ, TYPE_WECHAT, TYPE_GOOGLE, TYPE_FACEBOOK, TYPE_FAST, TYPE_OPPO, TYPE_VIVO)
    }
}
