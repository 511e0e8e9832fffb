/*
 * Shows the comment-adding layout and returns tvChat and tvAsk as its click ids; view setup adds
 * nothing.
 */
package app.dialog

import android.content.Context
import android.view.View
import com.cyvanix.forum.sudoku.vivo.R

/**
 * 添加评论对话框
 */
class CommentAddDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_comment_su_add_layout) {
    override fun onInitClick(): IntArray {
        return intArrayOf(R.id.tvChat, R.id.tvAsk)
    }

    override fun onInitView(baseView: View) {

    }
}
