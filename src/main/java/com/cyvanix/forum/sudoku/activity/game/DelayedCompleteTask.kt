/*
 * Reports a finished game when run. It takes the response's first info and sets the config end
 * time from it. It saves the config under the game code, broadcasts an update, and posts the info
 * to the callback. If there is no info, it does nothing.
 */
package com.cyvanix.forum.sudoku.activity.game

import android.content.Intent
import com.cyvanix.forum.sudoku.msg.response.CompleteResultResponse

class DelayedCompleteTask(
    private val startTime: Long,
    private val response: CompleteResultResponse,
    private val activity: GameActivity,
    private val callback: (CompleteResultResponse.Info) -> Unit
) : () -> Unit {

    companion object {
        fun invokeCallback(function: (CompleteResultResponse.Info) -> Unit, info: CompleteResultResponse.Info) {
            function.invoke(info)
        }
    }

    override fun invoke() {
        // Hand the result over no earlier than 880 ms after the start time
        val currentDelay = System.currentTimeMillis() - startTime
        // For example, if 300 ms have passed since startTime the delay is 580 ms, and if 1000 ms
        // have passed it is 0.
        val delay = if (currentDelay < 880L) 880L - currentDelay else 0L
        
        val info = response.getInfoFirst()
        if (info != null) {
            val configInfo = activity.getConfigInfo()
            configInfo.endTime = info.time
            
            // Only the callback waits; the save and broadcast below run at once, before the
            // callback.
            activity.getHandlerOf().postDelayed({
                DelayedCompleteTask.invokeCallback(callback, info)
            }, delay)
            
            activity.getPaperUtilOf().put(activity.getCode(), activity.getConfigInfo())
            
            val intent = Intent("cyvanix_update_item")
            intent.putExtra("code", activity.getCode())
            activity.sendBroadcast(intent)
        }
    }
}
