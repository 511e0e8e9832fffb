/*
 * Second confirmation step of account removal. When the user continues, it sends a FeedbackRequest
 * stating that the user wants the account removed. The request carries the app version, the SDK
 * version, and the device maker plus model, and FeedbackSentCallback shows a toast once it
 * succeeds.
 */
package com.cyvanix.forum.sudoku.activity.me

import android.content.Context
import android.view.View
import app.dialog.SwitchDialog2
import com.cyvanix.forum.sudoku.msg.request.FeedbackRequest
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.utils.DeviceUtil

class LogoutFeedbackDialog(resetUserConfirmDialog: ResetUserConfirmDialog, context: Context):SwitchDialog2(context){
    override fun onBtContinueClick(view: View) {
        super.onBtContinueClick(view)
        val request = FeedbackRequest()
        request.infoFirst = request.Info().apply {
            content = "我想要注销账号"
            from = "注销账号"
            versionName = DeviceUtil.getAppVersion()
            androidVersion = DeviceUtil.getSDKVersion()
            // Manufacturer and model are joined with no separator.
            deviceCode = DeviceUtil.getManufacturer()+ DeviceUtil.getPhoneModel()
            phone = ""
        }
        UIGoHttp.go(request, NullResponse::class.java,FeedbackSentCallback)
    }
}
