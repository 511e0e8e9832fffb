/*
 * Shows a text-entry dialog whose input is capped at maxLength characters, with a counter showing
 * the current length against that cap. onInitView installs the length filter, sets the counter to
 * zero and attaches a watcher that rewrites the counter and its colour on every edit. clearText
 * and inputText give callers access to the same field, and clearing it also resets the counter
 * through that watcher.
 */
package com.cyvanix.forum.sudoku.dialog

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.dialog.BaseDialog
import com.cyvanix.forum.sudoku.R
import com.cyvanix.framework.utils.Tools
import java.util.Locale

class ReplyAddDialog(context: Context):
    BaseDialog(context, com.cyvanix.forum.sudoku.vivo.R.layout.dialog_reply_add_layout) {
    companion object{
        /**
         * Shared by every instance through the companion object. The filter is built from this
         * value in onInitView, so changing it later leaves an existing dialog's limit unchanged,
         * although its counter reads the new value on the next edit.
         */
        var maxLength = 120
    }

    fun clearText(){
        // Setting empty text fires the watcher, so the counter returns to 0 and its normal colour.
        findViewById<EditText>(R.id.etData).setText("")
    }
    val inputText: String get(){
        return findViewById<EditText>(R.id.etData).text.toString()
    }
    override fun onInitView(baseView: View) {
        // LengthFilter drops characters past the cap; with maxLength 120, pasting 130 characters
        // keeps the first 120.
        findViewById<EditText>(R.id.etData).filters = arrayOf(InputFilter.LengthFilter(maxLength))
        findViewById<TextView>(R.id.tvTextNum).text = String.format(Locale.getDefault(),Tools.getResString(com.cyvanix.forum.sudoku.vivo.R.string.comment_text_num),0,
            maxLength)
        findViewById<EditText>(R.id.etData).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Reads the field's whole length instead of the callback arguments, so one path
                // covers typing, pasting, deleting and clearText.
                val len = findViewById<EditText>(R.id.etData).text.length
                findViewById<TextView>(R.id.tvTextNum).text =
                    String.format(Locale.getDefault(),Tools.getResString(com.cyvanix.forum.sudoku.vivo.R.string.comment_text_num),
                        len,
                        maxLength)
                // Highlight the counter once the limit is reached
                if(len>= maxLength){
                    findViewById<TextView>(R.id.tvTextNum).setTextColor(Color.RED)
                }else{
                    findViewById<TextView>(R.id.tvTextNum).setTextColor(Tools.getResColor(
                        com.cyvanix.framework.R.color.fw_black_left))
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
    }
}
