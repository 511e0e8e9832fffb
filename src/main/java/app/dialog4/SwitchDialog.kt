/*
 * Open dialog over dialog_switch_layout; its onInitView sets up nothing.
 */
package app.dialog4

import android.content.Context
import android.view.View
import com.cyvanix.forum.sudoku.R

open class SwitchDialog(context: Context) : BaseDialog(context, R.layout.dialog_switch_layout) {
    override fun onInitView(baseView: View) {

    }
}
