/*
 * Shows a coin amount given by the caller.
 */
package app.dialog4

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyvanix.forum.sudoku.R

class RootReplayDialog(context: Context) : BaseDialog(context, R.layout.dialog_game_root_replay_layout) {

    override fun onInitView(baseView: View) {

    }

    fun showWithCoins(coins:Int){
        // The amount is written before super.show, so it is already in place when the dialog
        // appears.
        findViewById<TextView>(R.id.tvCoinNum).setText(coins.toString())
        super.show()
    }

}
