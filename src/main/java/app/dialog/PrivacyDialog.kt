/*
 * Privacy prompt whose text is the dialog_privacy_content string rendered as HTML, with tappable
 * links.
 */
package app.dialog

import android.content.Context
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.cyvanix.forum.sudoku.R.id as RId
import com.cyvanix.forum.sudoku.vivo.R

open class PrivacyDialog(context: Context) :
        BaseDialog(context, R.layout.dialog_privacy_layout) {
    /**
     * 不能关闭
     */
    override fun onInitView(baseView: View) {
        isCantClose()
        findViewById<TextView>(RId.tvContent).movementMethod = LinkMovementMethod.getInstance()
        // Every literal "app_pack_name" in the string is replaced with context.packageName before
        // the HTML is parsed.
        findViewById<TextView>(RId.tvContent).text =
            Html.fromHtml(context.getString(R.string.dialog_privacy_content).replace("app_pack_name", context.packageName)) as SpannableStringBuilder
    }
}
