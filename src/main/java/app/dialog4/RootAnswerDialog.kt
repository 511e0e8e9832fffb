/*
 * Shows the coin cost from the RootAnswer online parameter, falling back to 200. Callers can read
 * the cost through rootAnswer.
 */
package app.dialog4

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.utils.OnLineParameterUtil as ConfigSwitchUtil
import com.cyvanix.forum.sudoku.utils.ParameterKey

class RootAnswerDialog(context: Context) : BaseDialog(context, R.layout.dialog_game_root_answer_layout) {
    var rootAnswer = ConfigSwitchUtil.getInt(ParameterKey.RootAnswer, 200)
    override fun onInitView(baseView: View) {

    }

    override fun show() {
        // The parameter is read again on every show, so a value that changed after construction is
        // used, and the label is set before the dialog appears.
        rootAnswer = ConfigSwitchUtil.getInt(ParameterKey.RootAnswer, 200)
        findViewById<TextView>(R.id.tvCoinNum).text = rootAnswer.toString()
        super.show()
    }
}
