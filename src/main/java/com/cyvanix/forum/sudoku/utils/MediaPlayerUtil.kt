/*
 * Drives one shared MediaPlayer for a looped or single-shot sound resource. All companion create
 * methods return the same instance. load swaps the player only when the resource id changes, and
 * needsRestart starts playback. needsPause schedules a pause 1.5 seconds later through the
 * handler, so a needsRestart within that time cancels it. isPlaying and needsStart hold state the
 * MediaPlayer itself is never asked for.
 */
package com.cyvanix.forum.sudoku.utils

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import com.cyvanix.framework.utils.BaseHandler
import com.cyvanix.framework.utils.LogUtil

class MediaPlayerUtil {
    private var player: MediaPlayer? = null
    private var isPlaying = false
    private var needsStart = false
    private var repeat = false

    /**
     * Message 1200 is the delayed pause posted by needsPause. Returning true marks every message
     * as handled.
     */
    private val handler =
        BaseHandler(Handler.Callback { msg ->
            if (msg.what == 1200) {
                player?.pause()
                isPlaying = false
            }
            true
        })

    fun release() {
        isPlaying = false
        try {
            player?.stop()
            player?.release()
        } catch (e: Exception) {
            LogUtil.exception(e)
        }
        player = null
    }

    fun load(context: Context, sourceId: Int, isRepeat: Boolean): MediaPlayerUtil {
        // defaultResId is the companion field, so it holds the last loaded id across all loads. A
        // new id releases the old player before a fresh one is created below.
        if (defaultResId != sourceId) {
            defaultResId = sourceId
            release()
        }
        // -1 means no sound is configured. player then stays null, and later calls on it do
        // nothing.
        if (player == null && sourceId != -1) {
            player = MediaPlayer.create(context, sourceId)
            player?.setVolume(0.6f, 0.6f)
            player?.isLooping = isRepeat
        }
        repeat = isRepeat
        // Makes the next needsRestart call start even when isPlaying is already true.
        needsStart = true
        return this
    }

    fun needsPause() {
        if (isPlaying) {
            handler.sendEmptyMessageDelayed(1200, 1500)
        }
    }

    fun pause() {
        if (isPlaying) {
            player?.pause()
            isPlaying = false
        }
    }

    fun needsRestart() {
        // Removing the pending pause first means pausing and restarting within 1.5 seconds keeps
        // the sound playing without a gap.
        handler.removeMessages(1200)
        try {
            if (isPlaying && !needsStart) {
                return
            }

            // Looping follows the isRepeat passed to the latest load().
            player?.isLooping = repeat
            player?.start()
            isPlaying = true
            needsStart = false
        } catch (e: IllegalStateException) {
            LogUtil.exception(e)
        }
    }

    companion object {
        var defaultResId = -1
        var isAutoLoop = false
        private var mediaUtil = MediaPlayerUtil()

        fun create(context: Context, sourceId: Int, isRepeat: Boolean): MediaPlayerUtil {
            val util = mediaUtil
            util.load(context, sourceId, isRepeat)
            return util
        }

        fun create(context: Context, sourceId: Int): MediaPlayerUtil {
            val util = mediaUtil
            util.load(context, sourceId, isAutoLoop)
            return util
        }

        fun create(context: Context): MediaPlayerUtil {
            val util = mediaUtil
            util.load(context, defaultResId, isAutoLoop)
            return util
        }

        /**
         * A different id releases the current player. The following create(context) then loads the
         * new id with isAutoLoop, because load sees a matching defaultResId and a null player.
         */
        fun config(sourceId: Int, isRepeat: Boolean) {
            if (defaultResId != sourceId) {
                mediaUtil.release()
            }
            defaultResId = sourceId
            isAutoLoop = isRepeat
        }
    }
}
