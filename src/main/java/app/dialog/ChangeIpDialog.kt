/*
 * Lets the user switch the server host: tapping tvOnline sets a fixed host, and the continue
 * button applies the text typed into etIp. Both paths call ServerUtil.changeHost after
 * BaseDialog's own onClick runs.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.EditText
import app.util.ServerUtil
import com.cyvanix.forum.sudoku.R.id as RId
import com.cyvanix.forum.sudoku.vivo.R

class ChangeIpDialog(context: Context) : BaseDialog(context, R.layout.dialog_root_change_ip_layout) {

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvOnline -> {
                ServerUtil.changeHost("api.example")
            }
            R.id.fw_dialog_win_bt_continue -> {
                findViewById<EditText>(RId.etIp).apply {
                    ServerUtil.changeHost(text.toString())
                }
            }
        }
    }

    override fun onInitClick(): IntArray {
        // Registers tvOnline so its taps reach onClick; no other id is added here.
        return intArrayOf(R.id.tvOnline)
    }

    override fun onInitView(baseView: View) {

    }
}
