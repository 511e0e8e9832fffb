/*
 * showNotice displays the dialog first, then fills the title and renders the content as HTML in a
 * scrollable text view capped at 15 lines. A notice flagged isCantClose turns off button-click
 * closing and relabels the cancel button.
 */
package app.dialog4

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.msg.response.NoticeResponse

class NoticeDialog(context: Context) : BaseDialog(context, R.layout.dialog_notice_layout) {
    /**
     * Only ever assigned true, by showNotice for a notice flagged isCantClose.
     */
    var cantClose = false

    override fun onInitView(baseView: View) {
        isCantClose()
        findViewById<TextView>(R.id.tvContent).movementMethod = ScrollingMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvContent).maxLines = 15
    }

    fun showNotice(info: NoticeResponse.Info) {
        super.show()
        findViewById<TextView>(R.id.tvTitle).text = info.title
        // FROM_HTML_MODE_LEGACY exists from API 24 (N), so older devices use the single-argument
        // form.
        findViewById<TextView>(R.id.tvContent).text =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Html.fromHtml(info.content, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(info.content)
            }
        if (info.isCantClose) {
            cantClose = info.isCantClose
            setBtClickClose(false)
            findViewById<TextView>(R.id.fw_dialog_win_bt_cancel).setText(R.string.dialog_notice_bt_cant)
        }
    }

}
