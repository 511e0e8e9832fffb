/*
 * Click handler that sends a CollectionRequest for the activity's current code. InitClick14Success
 * or InitClick14Fail reports the outcome as a toast.
 */
package com.cyvanix.forum.sudoku.activity.game

import android.view.View

import com.cyvanix.forum.sudoku.msg.request.CollectionRequest
import com.cyvanix.forum.sudoku.msg.response.BaseResponse
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.utils.Tools

class InitClick14Listener(val activity: GameActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // When Tools.cantOnclik returns true, the click is dropped and no request is sent.
        if (Tools.cantOnclik()) {
            return
        }
        val request = CollectionRequest()
        val info = request.Info()
        info.type = 0
        info.dataCode = activity.code
        // The request carries this single Info, with type 0 and the game code.
        request.infoFirst = info
        UIGoHttp.go(request, BaseResponse::class.java, InitClick14Success(this),
            InitClick14Fail(this)
        )
    }

}
