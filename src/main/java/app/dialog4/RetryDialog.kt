/*
 * Retry prompt defined by its layout and the base dialog, with no view setup of its own.
 */
package app.dialog4

import android.content.Context
import android.view.View
import com.cyvanix.forum.sudoku.R

class RetryDialog(context: Context) : BaseDialog(context, R.layout.dialog_retry_layout) {

    override fun onInitView(baseView: View) {

    }
}
