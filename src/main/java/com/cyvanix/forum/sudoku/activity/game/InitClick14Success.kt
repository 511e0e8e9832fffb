/*
 * Success callback for the collection request; it shows the success string as a toast and ignores
 * the response body.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.msg.response.BaseResponse
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.utils.Tools

class InitClick14Success(private val listener: InitClick14Listener) :
    (BaseResponse<*>) -> Unit {
    override fun invoke(it: BaseResponse<*>) {
        Tools.showToast(listener.activity.getString(R.string.success))
    }
}
