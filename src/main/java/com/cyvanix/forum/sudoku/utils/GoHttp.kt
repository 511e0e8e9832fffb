/*
 * Posts a request body to a URL inside an RxJavaUtil task and handles the text reply in that
 * task's onUIThread step. One shared instance holds a Gson, and each Builder carries an optional
 * listener and serializes non-String requests to JSON. A null or empty reply is retried once and
 * then reported through onFail. Any other reply goes to the callback and then to the listener's
 * formatData, onSuccess and onPostExecute. format and fromJson2 parse reply text and give null on
 * bad input.
 */
package com.cyvanix.forum.sudoku.utils

import androidx.annotation.Keep
import androidx.annotation.UiThread
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.cyvanix.forum.sudoku.msg.request.BaseRequest
import com.cyvanix.forum.sudoku.msg.response.BaseResponse
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.OKHttpUtil
import com.cyvanix.framework.utils.RxJavaUtil
import com.cyvanix.framework.utils.Tools

class GoHttp private constructor(){
    private val gson = Gson()

    /**
     * 单例
     */
    companion object {
        private val instance = GoHttp()

        fun <Request:Any,Response> build() = instance.Builder<Request,Response>()

        fun <Request:Any,Response> build(listener: GoHttpListener<Request,Response>) = instance.Builder(listener)

        // Returns the parsed response only when its resultCode is "ok"; null input, malformed JSON
        // or any other code gives null.
        fun <Request:BaseRequest<*>,Response:BaseResponse<*>> format(s: String?, aClass: Class<out Response>): Response? {
            return if (s == null) {
                null
            } else try {
                val response = Gson().fromJson(s, aClass)
                if ("ok" == response.resultCode) {
                    response
                } else {
                    null
                }
            } catch (e: JsonSyntaxException) {
                LogUtil.exception(e)
                null
            }
        }

    }

    inner class Builder<Request:Any,Response> {
        private var running = false
        private var listener: GoHttpListener<Request,Response>? = null
        private var format: Format = JSONFormat()

        constructor(listener: GoHttpListener<Request, Response>) {
            this.listener = listener
        }

        constructor()

        @UiThread
        fun go(url: String, request: Request, i: Int = 0, function: (String?) -> Unit = {}) {
            listener?.onPreExecute()
            RxJavaUtil.runOnIOToUI(object : RxJavaUtil.RxTask<String>() {
                override fun onIOThreadBack(): String? {
                    val resultString = (
                        if(request is String) {
                            OKHttpUtil.doPost(url,request)
                        }else{
                            val jsonStr = format.format(request)
                            val resultJson = OKHttpUtil.doPost(url, jsonStr)
                            Tools.printLog(" \n==========================网络请求:" + url + "\n[data]" + jsonStr + "\n[result]" + resultJson + "\n==========================")
                            resultJson
                        }
                    )
                    return resultString
                }

                override fun onUIThread(s: String?) {
                    running = false
                    if (s.isNullOrEmpty()) {
                        // one retry before reporting the failure
                        if (i < 1) {
                            // i counts attempts, so only the first call retries; the retry calls
                            // onPreExecute again.
                            go(url, request, i + 1, function)
                        } else {
                            // The callback also receives the null or empty reply; onPostExecute is
                            // not called on this path.
                            function(s)
                            listener?.onFail(url,request)
                        }
                    } else {
                        // The raw reply reaches the callback before the listener parses it.
                        function(s)
                        val result = listener?.formatData(s, url, request)
                        // A null from formatData skips onSuccess, but onPostExecute still runs
                        // with null.
                        if (result != null) {
                            listener?.onSuccess(url,request,result)
                        }
                        listener?.onPostExecute(result)
                    }
                }
            })
        }

        /**
         * Uses the shared Gson; null input or malformed JSON gives null instead of throwing.
         */
        fun <T> fromJson2(s: String?, aClass: Class<out T>): T? {
            return if (s == null) {
                null
            } else try {
                gson.fromJson(s, aClass)
            } catch (e: JsonSyntaxException) {
                LogUtil.exception(e)
                null
            }
        }
    }

    /**
     * The Builder calls the request-taking formatData, onFail and onSuccess overloads, plus
     * onPreExecute and onPostExecute.
     */
    @Keep
    interface GoHttpListener<Request:Any,Response> {

        fun formatData(data: String, url: String): Response?

        fun formatData(data: String, url: String, request: Request): Response?

        fun onPreExecute()

        fun onPostExecute(result: Response?)

        fun onFail(url: String?)

        fun onFail(url: String?, request: Request)

        fun onSuccess(url: String?, result: Response?)

        fun onSuccess(url: String?, request: Request, result: Response)
    }

    @Keep
    inner class JSONFormat: Format() {
        @Keep
        override fun format(obj: Any): String {
            return gson.toJson(obj)
        }
    }

    @Keep
    inner abstract class Format {
        /**
         * Turns a request object into the body string that go posts.
         */
        abstract fun format(`object`: Any): String
    }
}
