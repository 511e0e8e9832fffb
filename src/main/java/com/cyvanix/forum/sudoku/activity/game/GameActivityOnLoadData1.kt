/*
 * Dispatches dialog clicks by view id. Replay opens the replay dialog at half price, wired to
 * GameActivityOnLoadData1Listener. Video and share open their own dialogs, and home finishes the
 * activity.
 */
package com.cyvanix.forum.sudoku.activity.game

import android.view.View
import com.cyvanix.forum.sudoku.utils.UMengUtil
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.listener.OnTJDialogListener

class GameActivityOnLoadData1(val activity: GameActivity) : OnTJDialogListener {
    override fun onTJClick(view: View): Int {
        when (view.id) {
            //重来一局
            R.id.tvReplay -> {
                UMengUtil.onEvent(activity.activity, "game_more_replay_click")
                activity.rootReplayDialog.apply {
                    onTJDialogListener = GameActivityOnLoadData1Listener(this@GameActivityOnLoadData1)
                    // price/2 truncates, so a price of 7 is shown as 3.
                    show(activity.price/2)
                }
            }
            //视频
            R.id.tvVideo -> {
                activity.rewardDialog.show()
            }
            //分享
            R.id.ivShare -> {
                activity.shareDialog.show()
            }
            //返回主页
            R.id.tvHome -> {
                activity.finish()
            }
        }
        // Returns 1 for every id, including ids matched by no branch, so callers cannot tell which
        // action ran.
        return 1
    }


}
