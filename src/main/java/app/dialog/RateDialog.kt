/*
 * Rating prompt. Continue records a "rate_dialog" event and calls IndexMeFragment.rate after the
 * base handling. The feedback text opens a FeedbackDialog with a preset tip instead.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyvanix.forum.sudoku.R.id as RId
import com.cyvanix.forum.sudoku.activity.index.IndexMeFragment
import com.cyvanix.forum.sudoku.dialog.FeedbackDialog
import com.cyvanix.forum.sudoku.utils.UMengUtil
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.utils.Tools

class RateDialog(context: Context) : BaseDialog(context, R.layout.dialog_rate_layout) {

    override fun onInitView(baseView: View) {
        isCantClose()

        findViewById<TextView>(RId.tvFeedback).setOnClickListener {
            // Returns early when Tools.cantOnclik() reports true, so no FeedbackDialog opens for
            // that tap.
            if(Tools.cantOnclik()){
                return@setOnClickListener
            }
            FeedbackDialog(context)
                .showWithTip(context.getString(R.string.feedback_content_1), "评分反馈")
        }
    }

    override fun onBtContinueClick(view: View) {
        super.onBtContinueClick(view)
        UMengUtil.onEvent(context,"rate_dialog")
        IndexMeFragment.rate(context)
    }
}
