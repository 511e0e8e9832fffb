/*
 * An open dialog on the rate layout that keeps the base click setup. After the base onInitView, it
 * applies Tools.setOnclickBackground(false) to its continue and cancel buttons.
 */
package app.dialog2

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.weltalia.app.no.war.R
import com.cyvanix.framework.utils.Tools

open class RateDialog(context: Context) : BaseDialog(context, R.layout.dialog_rate_layout) {

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.fw_dialog_win_bt_continue), false)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.fw_dialog_win_bt_cancel), false)
    }
}
