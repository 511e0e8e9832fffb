/*
 * Applies a completion response to the activity: it records the end time, persists the config,
 * broadcasts an update and schedules the result callback. The callback fires no sooner than 880 ms
 * after the request began. A response without Info changes nothing.
 */
package com.cyvanix.forum.sudoku.activity.game

import android.content.Intent

import com.cyvanix.forum.sudoku.msg.response.CompleteResultResponse

class CompleteHttpGameStep(val outer: CompleteHttpGameCallback, private val response: CompleteResultResponse) :
    () -> Unit {
    override fun invoke() {
        val currentTime = System.currentTimeMillis()
        // Delay the result so that at least 880 ms pass since the request began
        val time =
            if (currentTime - outer.beginTime < 880) 880 - (currentTime - outer.beginTime) else 0L
        // If the request began 300 ms ago, the delay is 580 ms; if it began 1000 ms ago, the delay
        // is 0.
        response.infoFirst?.let { info ->
            outer.activity.configInfo.endTime = info.time
            // Only the callback is delayed; the write and the broadcast below run right away.
            outer.activity.handler.postDelayed(CompleteHttpGameDelayedCall(this, info), time)

            outer.activity.configPaperUtil.write(outer.activity.code, outer.activity.configInfo)

            // The broadcast carries the game code under the extra "code".
            val intent = Intent("cyvanix_update_item")
            intent.putExtra("code", outer.activity.code)
            outer.activity.sendBroadcast(intent)
        }
    }
}
