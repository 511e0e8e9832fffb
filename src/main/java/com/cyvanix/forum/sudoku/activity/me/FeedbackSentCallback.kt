/*
 * Shared NullResponse callback that ignores the response and shows a toast saying the request was
 * sent.
 */
package com.cyvanix.forum.sudoku.activity.me

import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.framework.utils.Tools

object FeedbackSentCallback: (NullResponse) -> Unit {
    override fun invoke(response: NullResponse) {
        Tools.showToast("申请发送成功")
    }

}
