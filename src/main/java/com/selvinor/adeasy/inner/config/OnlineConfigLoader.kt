/*
 * Fetches the online config in two background hops: a POST to the init endpoint whose JSON reply
 * names a config URL, then a GET of that URL whose body is decrypted and parsed into OLConfig.
 * Each hop's compute runs on the pool, and its onUIRun runs on the main thread, where it starts
 * the next hop or reports to the caller. Missing credentials end the call synchronously with
 * callback(null).
 */
package com.selvinor.adeasy.inner.config

import android.content.Context
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selvinor.adeasy.ADEasy
import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.selvinor.adeasy.info.OLConfig
import com.selvinor.adeasy.inner.config.BackgroundExecutor.BackgroundTask
import com.selvinor.adeasy.inner.crypto.CryptoUtils
import com.selvinor.adeasy.msg.request.BaseRequest
import com.selvinor.adeasy.msg.response.BaseResponse
import com.selvinor.adeasy.msg.response.GetConfigResponse
import java.util.Locale

object OnlineConfigLoader {

    private val gson = Gson()

    private var baseUrl = "http://ae.example:8010/ADEasy/"
    private var apiKey = ""
    private var apiToken = ""

    fun loadOLConfig(context: Context, callback: (OLConfig?) -> Unit){
        // apiKey and apiToken are kept in object state and read later by encodeCredentials, so
        // they must be set before the request below is built.
        apiKey = ADEasyTools.getAppMetaData(context, "adEasyKey", "")
        apiToken = ADEasyTools.getAppMetaData(context, "adEasyToken", "")
        if (apiKey.isEmpty() || apiToken.isEmpty()) {
            ADEasyLogUtil.e("key Or token is null!Into offline mode!")
            callback(null)
            return
        }
        // get config
        val initUrl = baseUrl + "InitServlet"
        // The same callback is passed as both the success and the fail handler. The caller
        // therefore gets null on any failure, including when the second hop produces no config.
        val request = ConfigRequestTask(initUrl, BaseRequest.Companion().toInitRequest(
            ADEasy.isTestMode(), Locale.getDefault().country, 32001, encodeCredentials()
        ), callback, callback)
        BackgroundExecutor.executeTask(request)
    }

    private fun encodeCredentials(): String {
        val credentials = "$apiKey$apiToken"
        val encodedBytes =
            Base64.encodeToString(credentials.toByteArray(Charsets.UTF_8), Base64.URL_SAFE)
        return encodedBytes.trim()
    }

    class ConfigRequestTask(
        private val url: String,
        private val request: BaseRequest<*>,
        val successCallback: (OLConfig?) -> Unit,
        val failCallback: (OLConfig?) -> Unit
        ): BackgroundTask<BaseResponse<*>?>{

        override fun compute(): BaseResponse<*>? {
            // This is a blocking network call on the pool thread; a null or empty body skips
            // parsing and returns null.
            val json = HttpClient.post2(url, serializeRequest(request))
            if (!json.isNullOrEmpty()){
                try{
                    // The reply is parsed as GetConfigResponse even though the declared return
                    // type is BaseResponse, which is what lets the cast in onUIRun hold.
                    val token = object : TypeToken<GetConfigResponse>() {}.type
                    return gson.fromJson<GetConfigResponse>(json, token)
                }catch (e: Exception){
                    ADEasyLogUtil.exception(e)
                }
            }
            return null
        }

        override fun onUIRun(result: BaseResponse<*>?) {
            // A failed or empty fetch, a parse exception, or any resultCode other than 1 all take
            // the fail path.
            if (result == null || result.resultCode != 1){
                ADEasyLogUtil.e("[getOLConfig] fail")
                failCallback.invoke(null)
                return
            }
            // The second hop is queued from the main thread, and this task is passed along so that
            // stage can reach successCallback.
            BackgroundExecutor.executeTask(OLConfigTask(result as GetConfigResponse, this))
        }

        class OLConfigTask(
            private val response: GetConfigResponse,
            private val parent: ConfigRequestTask
            ): BackgroundTask<OLConfig?>{

            override fun compute(): OLConfig? {
                // Only the first info entry is used; if firstInfo returns null, the result is
                // null.
                val info = response.firstInfo()
                if (info != null) {
                    val json = HttpClient.get2(info.url)
                    if (!json.isNullOrEmpty()) {
                        try {
                            val key = KeyDecoder(1).getKey()
                            // The body is decrypted with the key from KeyDecoder before JSON
                            // parsing; a null decrypt result or any thrown exception ends in null.
                            val decodeConfig = CryptoUtils.instance.decrypt(
                                json,
                                key,
                                Charsets.UTF_8
                            )
                            if (decodeConfig != null) {
                                return gson.fromJson(
                                    decodeConfig,
                                    object : TypeToken<OLConfig>() {}.type
                                )
                            }
                        } catch (e: Exception) {
                            ADEasyLogUtil.exception(e)
                        }
                    }
                }
                return null
            }

            override fun onUIRun(result: OLConfig?) {
                if (result != null){
                    ADEasyLogUtil.i("[getOLConfig] success!")
                }
                // This runs for a null result too, so the success callback is also how a failed
                // second hop is reported.
                parent.successCallback.invoke(result)
            }
        }
    }

    private fun serializeRequest(request: BaseRequest<*>): String{
        // Gson serializes the request object's fields into the JSON body sent by post2.
        return gson.toJson(request)
    }
}
