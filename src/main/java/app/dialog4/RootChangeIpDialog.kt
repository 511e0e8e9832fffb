/*
 * Switches the server host through ServerUtil.changeHost once the base click handling has run.
 */
package app.dialog4

import android.content.Context
import android.view.View
import android.widget.EditText
import com.cyvanix.forum.sudoku.R
import app.util.ServerUtil

class RootChangeIpDialog(context: Context) : BaseDialog(context, R.layout.dialog_root_change_ip_layout) {
    override fun onInitView(baseView: View) {

    }

    override fun onClick(view: View) {
        super.onClick(view)
        // Continue uses the typed IP text, tvOnline uses a fixed host, and any other view gives
        // null, so the elvis returns without a change.
        val ip = when(view.id){
            R.id.fw_dialog_win_bt_continue -> findViewById<EditText>(R.id.etIp).text.toString()
            R.id.tvOnline ->  "server.example"
            else -> null
        }?:return
        ServerUtil.changeHost(ip)
    }

    override fun onInitClick(): IntArray? {
        return intArrayOf(R.id.tvOnline)
    }
}
