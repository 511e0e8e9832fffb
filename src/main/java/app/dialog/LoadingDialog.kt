/*
 * Shows the loading layout with no click ids and no extra view setup.
 */
package app.dialog

import android.content.Context
import android.view.View
import com.cyvanix.forum.sudoku.vivo.R

class LoadingDialog(context: Context) : BaseDialog(context, R.layout.dialog_app_loading_layout) {
    override fun onInitView(baseView: View) {
    }

}
