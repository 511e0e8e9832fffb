package com.selvinor.adeasy.utils

import com.selvinor.adeasy.msg.response.BaseResponse

/**
 * Response handler that ignores every response.
 */
object GoResponseHandler : (BaseResponse<*>) -> Unit {

    /**
     * Does nothing, so it can be passed wherever a response handler is required.
     */
    override fun invoke(response: BaseResponse<*>) {
    }
}
