/*
 * Tip dialog that cannot be closed by back or outside taps, with text read from an online
 * parameter with a built-in default. On each show the cancel button is hidden and fades in after a
 * three-second delay.
 */
package app.dialog4

import android.content.Context
import android.view.View
import android.widget.TextView
import app.util.doOnEnd
import com.cyvanix.forum.sudoku.utils.OnLineParameterUtil as ConfigFlags
import com.cyvanix.forum.sudoku.R

class OtherGameTipDialog(context: Context) : BaseDialog(context, R.layout.dialog_other_game_tip) {
    override fun onInitView(baseView: View) {
        findViewById<TextView>(R.id.fw_dialog_win_bt_cancel).alpha = 0f
        setCancelable(false)
        setCanOutsideClose(false)
    }

    override fun show() {
        super.show()
        // When the "dialog_other_game_tip" parameter is absent, the literal text after the key is
        // shown.
        findViewById<TextView>(R.id.tvTip).text = ConfigFlags.getString("dialog_other_game_tip", "寻找成对或相加等于10的数字，消除它获得最高分")
        findViewById<TextView>(R.id.fw_dialog_win_bt_cancel).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.fw_dialog_win_bt_cancel).animate().setStartDelay(3000L).alpha(1f).doOnEnd {
            // The button is made visible only when the fade ends, so it cannot be tapped during
            // the delay.
            findViewById<TextView>(R.id.fw_dialog_win_bt_cancel).visibility = View.VISIBLE
        }.start()
    }
}
