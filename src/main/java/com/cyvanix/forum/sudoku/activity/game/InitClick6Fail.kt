/*
 * Failure callback for the begin request; it makes the begin button clickable again and puts the
 * price back as its text.
 */
package com.cyvanix.forum.sudoku.activity.game

import android.widget.TextView

import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.msg.response.CompleteResultResponse

class InitClick6Fail(private val listener: InitClick6Listener) :
    (CompleteResultResponse?) -> Unit {
    override fun invoke(it: CompleteResultResponse?) {
        listener.activity.apply {
            findViewById<TextView>(R.id.tvBegin).isClickable = true
            findViewById<TextView>(R.id.tvBegin).text = "$price"
            // Only a "no_money" result refreshes the user state and opens the reward dialog; a
            // null response just restores the button.
            if (it?.resultCode == "no_money") {
                updateUserState()
                rewardDialog.show()
            }
        }
    }
}
