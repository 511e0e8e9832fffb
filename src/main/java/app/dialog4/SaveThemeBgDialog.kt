/*
 * Purchase prompt for a theme background. tvCoinBuy is returned as an extra clickable id. Each
 * show writes the price into the coin label and gives the continue button the video background.
 */
package app.dialog4

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.msg.response.ServiceListResponse
import com.cyvanix.forum.sudoku.utils.ServiceInfoCache

class SaveThemeBgDialog(context: Context) : BaseDialog(context, R.layout.dialog_save_theme_bg_layout) {
    override fun onInitClick(): IntArray? {
        return intArrayOf(R.id.tvCoinBuy)
    }

    override fun onInitView(baseView: View) {
    }

    override fun onBtContinueClick(view: View) {
        super.onBtContinueClick(view)
    }

    override fun show() {
        super.show()
        // Reads the cached "theme_bg" service entry; if the entry or its price is missing, the
        // label shows "300".
        findViewById<TextView>(R.id.tvCoinNum).text = ((ServiceInfoCache.instance.get("theme_bg") as ServiceListResponse.Info?)?.price?.toString() ?: "300")
        applyContinueBackground()
    }

    fun applyContinueBackground() {
        findViewById<LinearLayoutCompat>(R.id.fw_dialog_win_bt_continue).setBackgroundResource(R.drawable.app_bt_bg_video)
    }

    override fun dismiss() {
        super.dismiss()
    }
}
