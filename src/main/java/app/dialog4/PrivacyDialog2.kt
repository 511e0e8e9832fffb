/*
 * Privacy notice that cannot be closed, built from an HTML string resource. Each "app_pack_name"
 * in the resource is replaced with the running package name before parsing. LinkMovementMethod
 * makes the links in the parsed text respond to taps.
 */
package app.dialog4

import android.content.Context
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.cyvanix.forum.sudoku.R

open class PrivacyDialog2(context: Context) : BaseDialog(context, R.layout.dialog_privacy_layout) {
    override fun onInitView(baseView: View) {
        isCantClose()
        findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvContent).text = Html.fromHtml(context.getString(R.string.dialog_privacy_content).replace("app_pack_name", context.packageName)) as SpannableStringBuilder
    }
}
