/*
 * Gives every subclass the app dialog style and, by default, returns no click ids from
 * onInitClick.
 */
package app.dialog

import android.content.Context
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.dialog.TJDialog

/**
 * 通用对话框基类
 */
abstract class BaseDialog(context: Context, layoutId: Int) :
    TJDialog(context, layoutId, R.style.APP_Dialog) {
    override fun onInitClick(): IntArray? {
        return null
    }
}
