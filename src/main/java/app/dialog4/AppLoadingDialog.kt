/*
 * Loading dialog that binds its layout to BaseDialog and adds no view setup.
 */
package app.dialog4

import android.content.Context
import android.view.View
import com.cyvanix.forum.sudoku.R

class AppLoadingDialog(context: Context) : BaseDialog(context, R.layout.dialog_app_loading_layout) {
    override fun onInitView(baseView: View) {
    }
}
