/*
 * A single shared MediaPlayerUtil instance wraps one MediaPlayer for a looping or one-shot audio
 * resource. Calls to config and create go to prepare, which releases the current player when the
 * resource changes and creates a new one lazily. play and pause then drive that player. pause is
 * deferred through a handler message, so a play arriving within 1.5 s cancels it. defaultResource
 * lives in the companion and is changed by both config and prepare.
 */
package cn.weltalia.app.no.war.utils

import android.content.Context
import android.media.MediaPlayer
import android.os.Message
import com.cyvanix.framework.utils.BaseHandler
import com.cyvanix.framework.utils.LogUtil

class MediaPlayerUtil{
    companion object{
        /**
         * -1 means no resource, and prepare creates no player while the requested resource is -1.
         */
        private var defaultResource:Int =- 1
        private var loopByDefault = false
        private val s = MediaPlayerUtil()
        private const val pauseMessage = 1200

        fun config(resource: Int,loop:Boolean){
            // Releasing only on a changed resource keeps a running player going when the same
            // track is configured again.
            if (resource != defaultResource) {
                s.release()
            }
            defaultResource = resource
            loopByDefault = loop
        }

        fun create(context: Context): MediaPlayerUtil {
            return s.prepare(context, defaultResource, loopByDefault)
        }

        fun create(context: Context,resource: Int): MediaPlayerUtil {
            return s.prepare(context, resource, loopByDefault)
        }

        fun create(context: Context,resource: Int,loop: Boolean): MediaPlayerUtil {
            return s.prepare(context, resource, loop)
        }
    }

    val handle = BaseHandler(this::onHandleMessage)
    private var player:MediaPlayer? = null
    private var playing=false
    private var preparing=false
    private var looping=false

    /**
     * For example, after config(R1, …), create(ctx, R2) sets defaultResource to R2 and releases
     * the R1 player, so a later create(ctx) reuses R2, not R1.
     */
    private fun prepare(context: Context,resource: Int,isLoop:Boolean):MediaPlayerUtil{
        if (resource!=defaultResource){
            defaultResource = resource
            release()
        }
        val player = player
        if (player == null&&resource!=-1) {
            this.player = MediaPlayer.create(context, resource)
            this.player?.setVolume(1f, 1f)
            this.player?.isLooping = isLoop
        }
        // Set even when a player already existed, so the next play() calls start() again although
        // playing may already be true.
        preparing=true
        looping=isLoop
        return this
    }

    /**
     * Returns true for every message, including ones other than pauseMessage.
     */
    private fun onHandleMessage(msg: Message): Boolean {
        when (msg.what) {
            pauseMessage -> {
                player?.pause()
                playing=false
            }
        }
        return true
    }

    fun pause(){
        if (playing){
            // Delayed so that a following play() can cancel the pause
            handle.sendEmptyMessageDelayed(pauseMessage,1500L)
        }
    }

    fun play(){
        // Cancels a pending delayed pause, so a play shortly after pause keeps the player running
        // and, if still playing, skips start().
        handle.removeMessages(pauseMessage)
        try {
            if (!playing || preparing) {
                player?.isLooping=looping
                player?.start()
                playing = true
                preparing = false
            }
        }catch (e:IllegalStateException){
            LogUtil.exception(e)
        }

    }

    fun release(){
        playing = false
        try {
            player?.stop()
            player?.release()
        }catch (e:Exception){
            LogUtil.exception(e)
        }
        // Cleared even when stop or release threw, so the next prepare builds a fresh player.
        player = null
    }
}
