/*
 * Config dialog that returns the tvCoinBuy id from onInitClick and repaints the continue view
 * after every show. Its click and dismiss overrides only forward to BaseDialog.
 */
package app.dialog4

import android.content.Context
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.cyvanix.forum.sudoku.R

class GameStyleConfigDialog(context: Context) : BaseDialog(context, R.layout.dialog_game_style_config_layout) {

    override fun onInitView(baseView: View) {

    }

    override fun onInitClick(): IntArray? {
        return intArrayOf(R.id.tvCoinBuy)
    }

    /**
     * The restyle runs after super.show(), so it happens on each show and once the dialog is
     * showing.
     */
    override fun show() {
        super.show()
        styleContinueButton()
    }

    /**
     * The lookup is typed as non-null, so it throws if the layout lacks this view.
     */
    fun styleContinueButton() {
        val continueButton = findViewById<LinearLayoutCompat>(R.id.fw_dialog_win_bt_continue)
        continueButton.setBackgroundResource(R.drawable.app_bt_bg_video)
    }

    override fun onBtContinueClick(view: View) {
        super.onBtContinueClick(view)
    }


    override fun dismiss() {
        super.dismiss()
    }


}
