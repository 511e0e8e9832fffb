/*
 * Handles a menu click. If Tools.cantOnclik() returns true, nothing happens. Otherwise, when
 * configInfo.isComplete is set, the replay dialog opens at half price with a listener that sends
 * the replay request. The menu is hidden whether or not the game is complete.
 */
package com.cyvanix.forum.sudoku.activity.game

import android.view.View
import com.cyvanix.forum.sudoku.utils.UMengUtil
import com.cyvanix.framework.utils.Tools

class GameActivityInitClick8(val activity: GameActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (Tools.cantOnclik()) {
            return
        }


        if (activity.configInfo.isComplete) {
            UMengUtil.onEvent(activity,"game_more_replay_click")
            activity.rootReplayDialog.apply {
                onTJDialogListener = GameActivityInitClick8Listener(this@GameActivityInitClick8)
                // Integer division, so a price of 5 shows 2.
                show(activity.price/2)
            }
        }

        activity.hideMenuAnim()
    }
}
