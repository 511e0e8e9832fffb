/*
 * First confirmation step of account removal. When the user continues, it builds a
 * LogoutFeedbackDialog with the reset_user_tip_2, ok and cancel texts, and that dialog sends the
 * request.
 */
package com.cyvanix.forum.sudoku.activity.me

import android.content.Context
import android.view.View
import app.dialog.SwitchDialog2
import com.cyvanix.forum.sudoku.vivo.R

class ResetUserConfirmDialog(clickListener: UserActivity.ResetUserClickListener, context: Context):SwitchDialog2(context){
    override fun onBtContinueClick(view: View) {
        super.onBtContinueClick(view)
        val logoutFeedbackDialog = LogoutFeedbackDialog(this,getContext())
        logoutFeedbackDialog.setTextsWithCancel(R.string.reset_user_tip_2,R.string.ok,R.string.cancel)
    }
}
