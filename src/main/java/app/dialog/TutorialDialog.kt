/*
 * Uses a game-complete tutorial layout. showTutorial displays the dialog, then hides the time row
 * and relabels the continue button.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.cyvanix.forum.sudoku.R.id
import com.cyvanix.forum.sudoku.vivo.R

/**
 * 教学对话框
 */
class TutorialDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_game_complete_tutorial_layout) {
    fun showTutorial() {
        super.show()
        val llTime = findViewById<LinearLayoutCompat>(id.llTime)
        // INVISIBLE rather than GONE keeps the row's space, so the rest of the layout does not
        // move.
        llTime.visibility = View.INVISIBLE
        val tvContinue = findViewById<TextView>(id.fw_dialog_win_bt_continue)
        tvContinue.setText(R.string.dialog_complete_bt_new)
    }

    override fun onInitView(baseView: View) {
    }
}
