/*
 * Answer-reveal offer whose coin cost comes from the online parameter RootAnswer, with 200 as the
 * fallback.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyvanix.forum.sudoku.R.id as RId
import com.cyvanix.forum.sudoku.utils.OnLineParameterUtil
import com.cyvanix.forum.sudoku.utils.ParameterKey
import com.cyvanix.forum.sudoku.vivo.R

class RootAnswerDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_game_root_answer_layout) {

    var rootAnswerCoins = OnLineParameterUtil.getInt(ParameterKey.RootAnswer, 200)

    override fun onInitView(baseView: View) {

    }

    override fun show() {
        // The cost is re-read on every show, so a changed online value is picked up, and it is
        // written to tvCoinNum before the dialog appears.
        rootAnswerCoins = OnLineParameterUtil.getInt(ParameterKey.RootAnswer, 200)
        findViewById<TextView>(RId.tvCoinNum).text = rootAnswerCoins.toString()
        super.show()
    }
}
