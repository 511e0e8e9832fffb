/*
 * Shows a server notice. onInitView makes the content scrollable and caps it at 15 lines.
 * showNotice opens the dialog, fills the title and HTML content, and locks the dialog when the
 * notice requires it.
 */
package app.dialog

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import com.cyvanix.forum.sudoku.msg.response.NoticeResponse
import com.cyvanix.forum.sudoku.R.id as RId
import com.cyvanix.forum.sudoku.vivo.R

class NoticeDialog(context: Context) : BaseDialog(context, R.layout.dialog_notice_layout) {

    /**
     * Becomes true once a notice with isCantClose is shown and is never reset, so it stays true if
     * this instance is reused.
     */
    var forceCantClose: Boolean = false
        private set

    override fun onInitView(baseView: View) {
        isCantClose()
        val tvContent = findViewById<TextView>(RId.tvContent)
        tvContent.movementMethod = ScrollingMovementMethod.getInstance()
        tvContent.maxLines = 15
    }

    fun showNotice(info: NoticeResponse.Info) {
        super.show()
        val tvTitle = findViewById<TextView>(RId.tvTitle)
        tvTitle.text = info.title
        val tvContent = findViewById<TextView>(RId.tvContent)
        // Android N and later use the overload that takes flags; older versions use the
        // single-argument form.
        tvContent.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(info.content, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(info.content)
        }
        if (info.isCantClose) {
            forceCantClose = info.isCantClose
            setBtClickClose(false)
            findViewById<TextView>(RId.fw_dialog_win_bt_cancel).setText(R.string.dialog_notice_bt_cant)
        }
    }
}
