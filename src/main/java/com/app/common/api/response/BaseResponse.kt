/*
 * Wraps an API result as a numeric result code, an optional message and a list of data items, and
 * serializes it to JSON through GsonCache. The companion factories build ready-made responses:
 * success, or one of the error codes with a fixed or caller-given message. Callers fill data with
 * addInfo or setInfo, read it back with infoFirst, and check isSuccess, which is true only for
 * CODE_SUCCESS.
 */
package com.app.common.api.response

import com.app.core.tools.GsonCache

open class BaseResponse<T> {

    companion object {
        /**
         * Request-data, permission, unknown and caller-message errors all share CODE_FAIL, so
         * callers can tell them apart only by msg.
         */
        const val CODE_SUCCESS = 1
        const val CODE_FAIL = -1
        const val CODE_USER_ERROR = -2
        const val CODE_EMPTY = -3

        /**
         * 成功的json
         */
        fun toSuccess(): BaseResponse<*> {
            val baseResponse = BaseResponse<Any>()
            baseResponse.result = CODE_SUCCESS
            return baseResponse
        }

        /**
         * 一般的错误返回
         */
        fun toMessageError(message: String): BaseResponse<*> {
            val baseResponse = BaseResponse<Any>()
            baseResponse.result = CODE_FAIL
            baseResponse.msg = message
            return baseResponse
        }

        /**
         * 请求参数错误
         */
        fun toReqDataError(): BaseResponse<*> {
            val baseResponse = BaseResponse<Any>()
            baseResponse.result = CODE_FAIL
            baseResponse.msg = "invalid data"
            return baseResponse
        }

        /**
         * 权限错误
         */
        fun toPermissionError(): BaseResponse<*> {
            val baseResponse = BaseResponse<Any>()
            baseResponse.result = CODE_FAIL
            baseResponse.msg = "无操作权限"
            return baseResponse
        }

        fun toUnKnowError(): BaseResponse<*> {
            val baseResponse = BaseResponse<Any>()
            baseResponse.result = CODE_FAIL
            baseResponse.msg = "unknown error"
            return baseResponse
        }

        /**
         * 用户相关的错误
         */
        fun toUserError(): BaseResponse<*> {
            val baseResponse = BaseResponse<Any>()
            baseResponse.result = CODE_USER_ERROR
            baseResponse.msg = "登录失效，请重新登录"
            return baseResponse
        }


        /**
         * 空的返回数据
         */
        fun toEmptyWaring(): BaseResponse<*> {
            val baseResponse = BaseResponse<Any>()
            baseResponse.result = CODE_EMPTY
            baseResponse.msg = "空的数据"
            return baseResponse
        }
    }


    var result: Int = CODE_SUCCESS
    var msg: String? = null
    /**
     * Starts as an empty list rather than null, so addInfo and infoFirst need no null check.
     */
    var data: MutableList<T> = ArrayList()


    fun addInfo(info: T) {
        data.add(info)
    }

    /**
     * Replaces the whole list, e.g. [a, b] becomes [info].
     */
    fun setInfo(info: T) {
        data.clear()
        data.add(info)
    }

    val infoFirst: T?
        get() = if (data.isEmpty()) null else data.first()


    val isSuccess: Boolean
        get() = result == CODE_SUCCESS


    /**
     * Gson writes the result, msg and data fields. infoFirst and isSuccess have no backing field,
     * and a null msg is left out under Gson's default settings.
     */
    fun toJson(): String {
        return GsonCache.getGson().toJson(this)
    }

}
