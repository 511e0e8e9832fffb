/*
 * Network-error dialog in which cancel closes through an explicit dismiss and continue opens a
 * feedback message addressed to the app's email string. The fw_dialog_win_bt_qq button is hidden
 * unless NameMaskPolicy.canShowQq() allows it, and a click on it puts a fixed number on the
 * clipboard and shows a toast.
 */
package app.dialog4

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyvanix.forum.sudoku.R
import com.cyvanix.framework.utils.DeviceUtil
import com.cyvanix.framework.utils.Tools
import app.policy.NameMaskPolicy
import app.util.AppUtils
import java.util.Locale

/**
 * 网络错误
 */
class NetworkErrorDialog(context: Context) : BaseDialog(context, R.layout.dialog_network_error_layout) {

    override fun onInitView(baseView: View) {
        isCantClose()
        // With button-click closing turned off, cancel closes the dialog only through the dismiss
        // call in onBtCancelClick.
        setBtClickClose(false)
        if(!NameMaskPolicy.canShowQq()){
            findViewById<TextView>(R.id.fw_dialog_win_bt_qq).visibility=View.GONE
        }

    }

    override fun onBtCancelClick(view: View)
    {
        dismiss()
    }

    override fun onBtContinueClick(view: View) {
        val feedbackTitle = context.getString(R.string.feedback_title)
        // The subject is the feedback_title format filled with "v", the app version, a comma, then
        // phone type and model joined without a space. The body is empty.
        Tools.feedback(
            context,
            context.resources.getString(R.string.email),
            String.format(
                Locale.getDefault(),
                feedbackTitle,
                "v" + DeviceUtil.getAppVersion() + "," + DeviceUtil.getPhoneType() + DeviceUtil.getPhoneModel()
            ),
            ""
        )
    }

    override fun onInitClick(): IntArray? {
       return intArrayOf(R.id.fw_dialog_win_bt_qq)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if(v.id==R.id.fw_dialog_win_bt_qq)
        {
            val qq = "100000000"
            val systemService = context.getSystemService(Context.CLIPBOARD_SERVICE)
            val cmb: ClipboardManager = systemService as ClipboardManager
            // The first argument is only the clip label; the number string is what gets pasted.
            cmb.setPrimaryClip(ClipData.newPlainText("数独大本营", qq))
            AppUtils.showToast("复制成功!")
        }
    }



}
