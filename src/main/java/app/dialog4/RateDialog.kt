/*
 * Rating prompt that cannot be closed. The continue button runs the base handling, logs a
 * "rate_dialog" event and calls AppRate.rate.
 */
package app.dialog4

import android.content.Context
import android.view.View
import android.widget.TextView
import com.app.sdk.AppRate
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.utils.UMengUtil
import com.cyvanix.framework.utils.DeviceUtil
import com.cyvanix.framework.utils.Tools
import java.util.Locale

class RateDialog(context: Context) : BaseDialog(context, R.layout.dialog_rate_layout) {

    override fun onInitView(baseView: View) {
        isCantClose()
        findViewById<TextView>(R.id.tvFeedback).setOnClickListener {
            // Returns at once when Tools.cantOnclik reports true, so that tap opens no feedback.
            if (Tools.cantOnclik()) return@setOnClickListener
            // The subject fills the feedback_title format with "v" plus the app version, a comma,
            // then the phone type and model. Tools.feedback gets the resource address and an empty
            // body.
            val subject = String.format(Locale.getDefault(), context.getString(R.string.feedback_title), "v${DeviceUtil.getAppVersion()}," + DeviceUtil.getPhoneType() + DeviceUtil.getPhoneModel())
            Tools.feedback(context, context.resources.getString(R.string.email), subject, "")
        }
    }

    override fun onBtContinueClick(view: View) {
        super.onBtContinueClick(view)
        UMengUtil.onEvent(context, "rate_dialog")
        AppRate.rate()
    }
}
