/*
 * Lets the user edit a longer piece of text and returns it to the caller. The caller opens it
 * through go with an optional starting text, and onInitValues reads that text back from the launch
 * intent. onInitView then sets a lengthMax-character limit and a live counter before it fills the
 * field. Pressing done sends non-empty text back under the key "data" with RESULT_OK, and pressing
 * back closes without a result.
 */
package com.cyvanix.forum.sudoku.activity.me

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
import kotlinx.android.synthetic.main.data_edit_long_activity.*

class DataEditLongActivity: AppActivity() {

    var defText: String? = null
    // Read only once, when onInitView builds the LengthFilter, so changing it later changes the
    // counter text but not the input limit.
    var lengthMax = 128

    private val titleText by lazy {
        getString(R.string.data_edit_activity_title)
    }
    // Shows the current length over the limit, e.g. 5 typed characters give "5/128".
    private fun initNum() {
        val length = etData.text.length
        tvLengthMax.text = "$length/$lengthMax"
    }

    inner class LengthTextWatcher : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            initNum()
        }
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

    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        defText = intent.getStringExtra("defText")
    }

    override fun onInitView() {
        setContentView(R.layout.data_edit_long_activity)
        ivBack.setOnClickListener {
            if(Tools.cantOnclik()) return@setOnClickListener
            finish()
        }
        // The watcher and the filter are attached before setText below, so the starting text
        // updates the counter, and a starting text longer than lengthMax is cut down to that
        // length.
        etData.addTextChangedListener(LengthTextWatcher())
        etData.filters = arrayOf(InputFilter.LengthFilter(lengthMax))
        tvTitle.text = titleText
        ivDone.setOnClickListener {
            if(Tools.cantOnclik()) return@setOnClickListener
            val text = etData.text.toString()
            // Empty text leaves the screen open and sets no result.
            if(text.isNotEmpty()&&text.length<=lengthMax) {
                val intent = Intent().apply {
                    putExtra("data",text)
                }
                setResult(RESULT_OK,intent)
                finish()
            }
        }
        etData.setText(defText)
        etData.setSelection(etData.length())
    }



    override fun onLoadData() {
    }
    companion object{



        fun go(appActivity: AppActivity,requestCode:Int,defText: String?) {
            appActivity.startActivityForResult(DataEditLongActivity::class.java
                ,requestCode,arrayOf("defText")
                ,defText)
        }
    }
}
