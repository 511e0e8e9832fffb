/*
 * Gives subclass dialogs the APP_Dialog style and answers onInitClick with null rather than an id
 * array.
 */
package app.dialog4

import android.content.Context
import com.cyvanix.forum.sudoku.R
import com.cyvanix.framework.dialog.TJDialog

abstract class BaseDialog(context: Context, layoutId: Int) :
    TJDialog(context, layoutId, R.style.APP_Dialog) {

    override fun onInitClick(): IntArray? {
        return null
    }
}
