/*
 * Displays a coin amount passed by the caller. The amount is written after super.show, and
 * onInitClick returns null instead of a list of extra clickable ids.
 */
package app.dialog4

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyvanix.forum.sudoku.R
import com.cyvanix.framework.utils.Tools

class OtherGameNoAdsDialog(context: Context) : BaseDialog(context, R.layout.dialog_other_game_noads_layout) {
    override fun onInitClick(): IntArray? {
        return null
    }

    override fun onInitView(baseView: View) {
        Tools.setOnclickBackground(findViewById<TextView>(R.id.tvCoinNum), false)
    }

    fun showCoins(coinNum: Int) {
        super.show()
        findViewById<TextView>(R.id.tvCoinNum).text = coinNum.toString()
    }

    override fun dismiss() {
        super.dismiss()
    }
}
