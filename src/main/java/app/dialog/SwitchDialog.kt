/*
 * Shows the switch layout as an open class, with no view setup and no click ids.
 */
package app.dialog

import android.content.Context
import android.view.View
import com.cyvanix.forum.sudoku.vivo.R

/**
 * 切换对话框
 */
open class SwitchDialog(context: Context) : BaseDialog(context, R.layout.dialog_switch_layout) {

    override fun onInitView(baseView: View) {

    }
}
