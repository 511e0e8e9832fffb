/*
 * Retry prompt with no setup of its own beyond the BaseDialog layout.
 */
package app.dialog

import android.content.Context
import android.view.View
import com.cyvanix.forum.sudoku.vivo.R

class RetryDialog(context: Context) : BaseDialog(context, R.layout.dialog_retry_layout) {

    override fun onInitView(baseView: View) {
    }
}
