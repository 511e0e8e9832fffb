/*
 * Replay offer that shows a coin amount supplied by the caller.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyvanix.forum.sudoku.R.id as RId
import com.cyvanix.forum.sudoku.vivo.R

class RootReplayDialog(context: Context) : BaseDialog(context, R.layout.dialog_game_root_replay_layout) {

    override fun onInitView(baseView: View) {

    }

    fun showWithCoin(coin: Int) {
        // The text is set before super.show(), so the dialog opens with the amount already filled
        // in.
        findViewById<TextView>(RId.tvCoinNum).text = coin.toString()
        super.show()
    }
}
