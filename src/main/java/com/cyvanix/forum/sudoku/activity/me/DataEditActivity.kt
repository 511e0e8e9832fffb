/*
 * Single-field text editor started for a result: the caller passes a default text, and the user
 * edits it under a length limit. Confirming sends the text back in the "data" extra with
 * RESULT_OK. defText must be read in onInitValues before onInitView fills the field. A live
 * counter follows each edit through LengthWatcher.
 */
package com.cyvanix.forum.sudoku.activity.me

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import app.util.tintImage
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.framework.utils.Tools
import kotlinx.android.synthetic.main.data_edit_activity.*

class DataEditActivity : AppActivity() {
    var defText: String? = null
    // Used by the input filter, the counter and the confirm check; the filter is built once in
    // onInitView, so later changes don't reach it.
    var lengthMax = 16
    private val editTitle: String by lazy { getString(R.string.data_edit_activity_title) }

    companion object {
        /**
         * Opens the editor for a result, passing defText under the "defText" key; the reply
         * arrives under "data".
         */
        fun go(
            appActivity: AppActivity,
            requestCode: Int,
            defText: String?
        ) {
            appActivity.startActivityForResult(
                DataEditActivity::class.java,
                requestCode, arrayOf("defText"), defText
            )
        }
    }

    override fun onInitView() {
        setContentView(R.layout.data_edit_activity)
        ivBack.setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            finish()
        }
        // Added before setText at the end of this method, so filling the default text also
        // triggers afterTextChanged and sets the counter.
        etData.addTextChangedListener(LengthWatcher())
        etData.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(lengthMax))
        tvTitle.text = editTitle
        ivDone.setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            val data = etData.text.toString()
            // Empty input is ignored: tapping done does nothing and the screen stays open.
            if (data.isNotEmpty() && data.length <= lengthMax) {
                val data1 = Intent()
                data1.putExtra("data", data)
                setResult(Activity.RESULT_OK, data1)
                finish()
            }
        }
        // A null defText leaves the field empty; the cursor is placed after the last character.
        etData.setText(defText)
        etData.setSelection(etData.length())
    }

    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        defText = intent.getStringExtra("defText")
    }

    override fun onLoadData() {

    }

    private inner class LengthWatcher : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun afterTextChanged(s: Editable?) {
            initNum()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initNum() {
        val length = etData.text.length
        tvLengthMax.text = "$length/$lengthMax"
    }

    override fun onInitTheme(theme: AppThemeEnum) {
        super.onInitTheme(theme)
        appBarLayout.setBackgroundColor(theme.titleColor)
        setStatusBarColor(theme.titleColor)
        ivBack.tintImage(theme.textTitleColor)
        tvTitle.setTextColor(theme.textTitleColor)
        ivDone.tintImage(theme.textTitleColor)
        llLayout.setBackgroundColor(theme.bgColor)
        tvLengthMax.setTextColor(theme.textColor)
        etData.setTextColor(theme.textColor)
    }


}
