/*
 * Dialog defined only by its layout; the class adds nothing beyond an empty onInitView.
 */
package app.dialog4

import android.content.Context
import android.view.View
import com.cyvanix.forum.sudoku.R

class UserInfoArgDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_user_info_arg_layout) {
    override fun onInitView(baseView: View) {

    }

}
