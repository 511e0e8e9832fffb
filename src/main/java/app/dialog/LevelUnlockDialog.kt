/*
 * Shows an unlock notice. showTip displays the dialog first and then puts the given title into the
 * tip view.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyvanix.forum.sudoku.R.id
import com.cyvanix.forum.sudoku.vivo.R

/**
 * 关卡解锁对话框
 */
class LevelUnlockDialog(context: Context) : BaseDialog(context, R.layout.dialog_level_unlock_layout) {
    fun showTip(title: String) {
        super.show()
        val tvTip = findViewById<TextView>(id.tvTip)
        tvTip.text = title
    }

    override fun onInitView(baseView: View) {

    }
}
