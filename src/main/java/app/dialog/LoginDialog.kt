/*
 * Shows a login chooser whose buttons are made visible by the type codes passed to showLoginTypes.
 * The list is logged as JSON before it is applied, and all six login buttons are returned as click
 * ids.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.cyvanix.forum.sudoku.R.id
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.utils.LogUtil

/**
 * 登录对话框
 */
class LoginDialog(context: Context) : BaseDialog(context, R.layout.dialog_login_layout) {

    /**
     * Only ever sets views to VISIBLE, so a button revealed by an earlier call stays visible.
     */
    fun showLoginTypes(list: List<Int>) {
        super.show()
        LogUtil.i("list:" + Gson().toJson(list))
        // Codes 5 and 6 both reveal tvLoginOppo. Code 1 and any unlisted code reveal nothing, and
        // a repeated code just repeats the same change.
        for (type in list) {
            when (type) {
                0 -> {
                    findViewById<TextView>(id.tvLoginQQ).visibility = View.VISIBLE
                }
                2 -> {
                    findViewById<TextView>(id.tvLoginWeixin).visibility = View.VISIBLE
                }
                3 -> {
                    findViewById<TextView>(id.tvLoginFacebook).visibility = View.VISIBLE
                }
                4 -> {
                    findViewById<TextView>(id.tvLoginGoogle).visibility = View.VISIBLE
                }
                5, 6 -> {
                    findViewById<TextView>(id.tvLoginOppo).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * tvLoginFast is clickable, but no type code in showLoginTypes touches it.
     */
    override fun onInitClick(): IntArray {
        return intArrayOf(
            R.id.tvLoginQQ, R.id.tvLoginWeixin, R.id.tvLoginFast,
            R.id.tvLoginFacebook, R.id.tvLoginGoogle,R.id.tvLoginOppo
        )
    }

    override fun onInitView(baseView: View) {
    }
}
