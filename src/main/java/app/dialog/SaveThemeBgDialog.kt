/*
 * Prompt for saving a theme background. Right after each show, the continue button gets the
 * video-styled background. The dismiss and continue overrides only call their base versions.
 */
package app.dialog

import android.content.Context
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.cyvanix.forum.sudoku.R.id as RId
import com.cyvanix.forum.sudoku.vivo.R

class SaveThemeBgDialog(context: Context) :
        BaseDialog(context, R.layout.dialog_save_theme_bg_layout) {

    override fun onInitView(baseView: View) {

    }

    fun setButtonBackground() {
        findViewById<LinearLayoutCompat>(RId.fw_dialog_win_bt_continue)
                .setBackgroundResource(R.drawable.app_bt_bg_video)
    }

    override fun show() {
        super.show()
        setButtonBackground()
    }

    override fun onBtContinueClick(view: View) {
        super.onBtContinueClick(view)

    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun onInitClick(): IntArray {
        // Lists tvCoinBuy as the one extra clickable id for this dialog.
        return intArrayOf(R.id.tvCoinBuy)
    }
}
