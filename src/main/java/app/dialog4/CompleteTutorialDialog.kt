/*
 * Shows the tutorial's completion dialog, hides the time row and relabels the continue button with
 * the new-game string.
 */
package app.dialog4

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.cyvanix.forum.sudoku.R

class CompleteTutorialDialog(context: Context) : BaseDialog(context, R.layout.dialog_game_complete_tutorial_layout) {
    override fun onInitView(baseView: View) {

    }

    fun showTutorialCompleteState(){
        super.show()
        // INVISIBLE hides the time row but keeps its space, so the rest of the layout does not
        // shift.
        findViewById<LinearLayoutCompat>(R.id.llTime).visibility=View.INVISIBLE
        findViewById<TextView>(R.id.fw_dialog_win_bt_continue).setText(R.string.dialog_complete_bt_new)
    }
}
