/*
 * A BaseDialog on the comment-add layout that needs no view setup and returns tvChat and tvAsk as
 * its click ids.
 */
package app.dialog4

import android.content.Context
import android.view.View
import com.cyvanix.forum.sudoku.R

class CommentAddDialog(context: Context) : BaseDialog(context,R.layout.dialog_comment_su_add_layout){
    override fun onInitView(baseView: View) {
    }

    override fun onInitClick(): IntArray? {
        return intArrayOf(R.id.tvChat,R.id.tvAsk)
    }
}
