/*
 * Menu click handler that offers the root-answer dialog only while a game has begun and is not
 * complete, logging a "root_answer" event first.
 */
package com.cyvanix.forum.sudoku.activity.game

import android.view.View

import com.cyvanix.forum.sudoku.utils.UMengUtil
import com.cyvanix.framework.utils.Tools

class InitClick7Listener(val activity: GameActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (Tools.cantOnclik()) {
            return
        }
        if (activity.configInfo.isBegin && !activity.configInfo.isComplete) {
            UMengUtil.onEvent(activity, "root_answer", mapOf("code" to activity.code))
            activity.rootAnswerDialog.setOnTJDialogListener(InitClick7Dialog(this))
            activity.rootAnswerDialog.show()
        }
        // The menu is hidden on each click that passes the cantOnclik check, whether or not the
        // dialog opened.
        activity.hideMenuAnim()
    }
}
