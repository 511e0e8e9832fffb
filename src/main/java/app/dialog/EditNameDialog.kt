/*
 * Shows a name-editing layout and lets callers read back whatever text was typed into its input
 * field.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.EditText
import com.cyvanix.forum.sudoku.R.id
import com.cyvanix.forum.sudoku.vivo.R

/**
 * 编辑名称对话框
 */
class EditNameDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_edit_name_layout) {
    /**
     * Looks up etData on every access, so each read gives the text as it is at that moment.
     */
    val inputText: String get() {
        val etData = findViewById<EditText>(id.etData)
        return etData.text.toString()
    }

    override fun onInitView(baseView: View) {
    }
}
