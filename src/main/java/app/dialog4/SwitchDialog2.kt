/*
 * Choice dialog whose setters first show it and then fill its texts from string resource ids.
 * setTwoTexts sets the title and continue button; setThreeTexts also sets the cancel button. It is
 * open so it can be subclassed.
 */
package app.dialog4

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyvanix.forum.sudoku.R

open class SwitchDialog2(context: Context) : BaseDialog(context, R.layout.dialog_switch_layout) {
    override fun onInitView(baseView: View) {}

    fun setTwoTexts(title: Int, bt: Int) {
        super.show()
        findViewById<TextView>(R.id.fw_dialog_win_title).setText(title)
        // The cancel button keeps the text from the layout or from an earlier setThreeTexts call.
        findViewById<TextView>(R.id.fw_dialog_win_bt_continue).setText(bt)
    }
    fun setThreeTexts(title: Int, buttonLeft: Int, buttonRight: Int) {
        super.show()
        findViewById<TextView>(R.id.fw_dialog_win_title).setText(title)
        findViewById<TextView>(R.id.fw_dialog_win_bt_continue).setText(buttonLeft)
        findViewById<TextView>(R.id.fw_dialog_win_bt_cancel).setText(buttonRight)
    }
}
