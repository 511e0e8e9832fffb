/*
 * Failure callback for the collection request sent by InitClick14Listener; it shows the fail
 * string as a toast whatever the response holds, including null.
 */
package com.cyvanix.forum.sudoku.activity.game

import com.cyvanix.forum.sudoku.msg.response.BaseResponse
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.utils.Tools

class InitClick14Fail(private val listener: InitClick14Listener) :
    (BaseResponse<*>?) -> Unit {
    override fun invoke(p1: BaseResponse<*>?) {
        Tools.showToast(listener.activity.getString(R.string.fail))
    }
}
