/*
 * Dialog backed by an ADEasy instance. Each show refreshes the continue button's background by
 * whether a video is available, and a continue tap asks adEasy to play the video after the base
 * handling.
 */
package app.dialog

import android.content.Context
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.cyvanix.forum.sudoku.R.id as RId
import com.cyvanix.forum.sudoku.vivo.R
import com.selvinor.adeasy.ADEasy

class GameStyleConfigDialog(context: Context, val adEasy: ADEasy.ADEasyInstance) : BaseDialog(context, R.layout.dialog_game_style_config_layout) {

    fun updateButtonBackground() {
        // When hasVideo is true the button gets the video-styled background, otherwise the
        // cancel-styled one. This runs after super.show() and again whenever it is called
        // directly.
        if (adEasy.hasVideo()) {
            findViewById<LinearLayoutCompat>(RId.fw_dialog_win_bt_continue)
                .setBackgroundResource(R.drawable.app_bt_bg_video)
        } else {
            findViewById<LinearLayoutCompat>(RId.fw_dialog_win_bt_continue)
                .setBackgroundResource(R.drawable.app_bt_bg_cancel)
        }
    }

    override fun onInitView(baseView: View) {
    }

    override fun show() {
        super.show()
        updateButtonBackground()
    }

    override fun onBtContinueClick(view: View) {
        super.onBtContinueClick(view)
        adEasy.showVideo()
    }

    override fun dismiss() {
        super.dismiss()

    }

    override fun onInitClick(): IntArray {
        return intArrayOf(R.id.tvCoinBuy)
    }
}
