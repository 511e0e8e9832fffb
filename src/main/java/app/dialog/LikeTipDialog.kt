/*
 * Shows a like prompt and calls isCantClose on itself while its view is set up.
 */
package app.dialog

import android.content.Context
import android.view.View
import com.cyvanix.forum.sudoku.vivo.R

/**
 * 喜欢提示对话框
 */
class LikeTipDialog(context: Context) : BaseDialog(context, R.layout.dialog_like_tip_layout) {
    override fun onInitView(baseView: View) {
        this.isCantClose()
    }
}
