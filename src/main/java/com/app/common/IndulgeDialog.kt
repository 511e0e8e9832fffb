/*
 * Shows a full-screen dialog that the back key and outside taps cannot close. Its single button
 * dismisses it and then calls Callback.onExit, leaving what happens next to the caller.
 */
package com.app.common

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.Keep

class IndulgeDialog(context: Context, private val callback: Callback) : Dialog(context, R.style.CommonDialog) {

    @Keep
    interface Callback {
        fun onExit()
    }

    companion object {
        fun show(context: Context, callback: Callback) {
            IndulgeDialog(context, callback).show()
        }
    }

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val view = LayoutInflater.from(context).inflate(R.layout.app_common_indulge_dialog, null)
        setContentView(view)
        val attributes = window?.attributes
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        // Writing the attributes back applies the full-screen size, and the !! throws if there is
        // no window.
        window!!.attributes = attributes
        findViewById<TextView>(R.id.appCommonContinue).setOnClickListener { onContinueClick() }
    }

    private fun onContinueClick() {
        // Dismissed first so the dialog is already gone when onExit runs.
        dismiss()
        callback.onExit()
    }
}
