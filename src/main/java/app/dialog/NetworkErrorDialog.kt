/*
 * Network error prompt with three actions: continue opens a feedback message, cancel dismisses the
 * dialog, and the qq button copies a fixed text to the clipboard and shows a toast.
 */
package app.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.utils.DeviceUtil
import com.cyvanix.framework.utils.Tools
import java.util.Locale

class NetworkErrorDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_network_error_layout) {

    /**
     * 不能关闭
     */
    override fun onInitView(baseView: View) {
        isCantClose()
        // With setBtClickClose(false), onBtCancelClick closes the dialog by calling dismiss()
        // itself.
        setBtClickClose(false)
    }

    override fun onInitClick(): IntArray {
        // Registers the qq button so its taps reach onClick.
        return intArrayOf(R.id.fw_dialog_win_bt_qq)
    }

    override fun onBtContinueClick(view: View) {
        // The feedback_title template gets one argument built from the app version and device.
        // Version 3.1, phone type A and model B give "v3.1,AB", with no separator between type and
        // model.
        val feedbackContent = String.format(
            Locale.getDefault(),
            context.getString(R.string.feedback_title),
            "v" + DeviceUtil.getAppVersion() + "," + DeviceUtil.getPhoneType() + DeviceUtil.getPhoneModel()
        )
        Tools.feedback(
            context,
            context.resources.getString(R.string.email),
            feedbackContent,
            ""
        )
    }

    override fun onBtCancelClick(view: View) {
        dismiss()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.fw_dialog_win_bt_qq -> {
                val c: ClipboardManager =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val mClipData: ClipData =
                    ClipData.newPlainText("数独大本营", "100000000")
                c.setPrimaryClip(mClipData)
                Tools.showToast("复制成功!")
            }
        }
    }
}
