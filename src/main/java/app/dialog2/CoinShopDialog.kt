/*
 * A coin shop dialog with four buy buttons on its own layout. onInitClick passes the four buy
 * button ids to the base dialog. After the base onInitView has run, those buttons and the close
 * icon get Tools.setOnclickBackground with false.
 */
package app.dialog2

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.weltalia.app.no.war.R
import com.cyvanix.framework.utils.Tools

class CoinShopDialog(context: Context) : BaseDialog(context, R.layout.dialog_index_coin_shop_layout) {

    override fun onInitClick(): IntArray? {
        return intArrayOf(
            R.id.tvBuy1,R.id.tvBuy2,R.id.tvBuy3,R.id.tvBuy4
        )
    }

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.tvBuy1), false)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.tvBuy2), false)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.tvBuy3), false)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.tvBuy4), false)
        // The close icon is styled like the buy buttons but is not in the onInitClick list.
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.fw_dialog_win_bt_close), false)
    }
}
