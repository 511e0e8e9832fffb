/*
 * General two-button prompt whose title and button labels are set from string resource ids.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyvanix.forum.sudoku.R.id as RId
import com.cyvanix.forum.sudoku.vivo.R

open class SwitchDialog2(context: Context) :
    BaseDialog(context, R.layout.dialog_switch_layout) {

    override fun onInitView(baseView: View) {

    }

    fun setTexts(title: Int, continueStr: Int) {
        // Both setters open the dialog first and then set the texts, so calling either one is
        // enough to show it. setTexts keeps the cancel label from the layout.
        super.show()
        findViewById<TextView>(RId.fw_dialog_win_title).setText(title)
        findViewById<TextView>(RId.fw_dialog_win_bt_continue).setText(continueStr)
    }

    fun setTextsWithCancel(title: Int, continueStr: Int, cancelStr: Int) {
        super.show()
        findViewById<TextView>(RId.fw_dialog_win_title).setText(title)
        findViewById<TextView>(RId.fw_dialog_win_bt_continue).setText(continueStr)
        findViewById<TextView>(RId.fw_dialog_win_bt_cancel).setText(cancelStr)
    }
}
