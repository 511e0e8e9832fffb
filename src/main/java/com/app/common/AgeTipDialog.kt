/*
 * Shows a full-screen dialog of HTML-formatted, scrollable text with one button. The dialog cannot
 * be closed by the back key or an outside tap, so that button is the only way out. Tapping it
 * dismisses the dialog and then calls the caller's Callback.onContinue.
 */
package com.app.common

import android.app.Dialog
import android.content.Context
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.Keep

class AgeTipDialog(context: Context, private val callback: Callback) :
    Dialog(context, R.style.CommonDialog) {

    @Keep
    interface Callback {
        fun onContinue()
    }

    companion object {
        fun show(context: Context, callback: Callback) {
            AgeTipDialog(context, callback).show()
        }
    }

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val view = LayoutInflater.from(context).inflate(R.layout.app_common_age_tip_dialog, null)
        setContentView(view)
        val attributes = window?.attributes
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        // Assigning the attributes back is what applies the MATCH_PARENT size, and the !! throws
        // if the dialog has no window.
        window!!.attributes = attributes
        findViewById<TextView>(R.id.appCommonContinue).setOnClickListener { onContinueClick() }
        val tvContent = findViewById<TextView>(R.id.appCommonContent)
        val text = this.context.getString(R.string.app_common_age_tip)
        // The string resource is parsed as HTML so its markup renders as styled text, and
        // ScrollingMovementMethod lets long text scroll inside the TextView.
        tvContent.text = Html.fromHtml(text) as SpannableStringBuilder
        tvContent.movementMethod = ScrollingMovementMethod.getInstance()
    }

    private fun onContinueClick() {
        // The dialog is dismissed before the callback runs, so the callback sees it already
        // closed.
        dismiss()
        callback.onContinue()
    }
}
