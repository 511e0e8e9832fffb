/*
 * Dialog with one text field; getName returns whatever is typed, which may be an empty string.
 */
package app.dialog4

import android.content.Context
import android.view.View
import android.widget.EditText
import com.cyvanix.forum.sudoku.R

/**重命名*/
class EditNameDialog(context: Context) : BaseDialog(context, R.layout.dialog_edit_name_layout) {

    fun getName(): String {
        return findViewById<EditText>(R.id.etData).text.toString()
    }

    override fun onInitView(baseView: View) {

    }
}
