/*
 * An open BaseDialog on the group-import layout whose getInputText returns the etData text with
 * leading and trailing whitespace trimmed.
 */
package app.dialog4

import android.content.Context
import android.view.View
import android.widget.EditText
import com.cyvanix.forum.sudoku.R

open class ImportGroupDialog(context: Context) : BaseDialog(context, R.layout.dialog_suodku_group_import_layout) {
    override fun onInitView(baseView: View) {
    }

    fun getInputText():String
    {
        return findViewById<EditText>(R.id.etData).text.trim().toString()
    }
}
