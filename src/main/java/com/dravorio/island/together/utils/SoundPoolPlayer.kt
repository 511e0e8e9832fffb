/*
 * Wraps an Android SoundPool so short clips are loaded by resource id and played only after the
 * pool reports a successful load. loadSounds maps each resource id to a pool sample id,
 * onLoadComplete records each sample's status, and playback checks both maps plus the app's sound
 * setting. Clips must be loaded before they are played, and a clip that is still loading is
 * skipped without error.
 */
package com.dravorio.island.together.utils

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import app.game.AppSettings

/**
 * SoundPool 工具类
 * 负责加载、播放、释放音频片段。
 */
class SoundPoolPlayer(private val context: Context) : SoundPool.OnLoadCompleteListener {

    companion object {
        fun create(context: Context): SoundPoolPlayer {
            return SoundPoolPlayer(context)
        }
    }

    private val soundPool: SoundPool
    // 保存加载的音频，格式 ： resId -> soundId
    private val soundIds = mutableMapOf<Int, Int>()
    // 保存每个音频的状态，格式 ：  soundId -> status 【0 成功】
    private val loadStatus = mutableMapOf<Int, Int>()

    init {
        // Both branches allow at most three clips to sound at once; older versions need the
        // deprecated constructor with the music stream.
        soundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder().apply {
                setMaxStreams(3)
            }.build()
        } else {
            @Suppress("DEPRECATION")
            SoundPool(3, AudioManager.STREAM_MUSIC, 5)
        }
        soundPool.setOnLoadCompleteListener(this)
    }

    fun play(resId: Int) {
        if (!AppSettings.isSoundOn()) {
            return
        }
        playWithVolume(resId, 1.0f)
    }

    /**
     * 播放音频
     * @param resId 音频资源id
     * @param volume 音量(0-1.0f)
     */
    fun playWithVolume(resId: Int, volume: Float) {
        if (!AppSettings.isSoundOn()) {
            return
        }
        // soundId 说明已经加载过了，没有加载的不会播放，避免无效加载
        if (soundIds.containsKey(resId)) {
            // A missing id becomes -1, which fails the check below, so nothing plays.
            val soundId = soundIds[resId] ?: -1
            if (soundId >= 0) {
                val status = loadStatus[soundId] ?: -1
                if (status == 0) {
                    // Plays once with priority 1, no loop and normal rate.
                    soundPool.play(soundId, volume, volume, 1, 0, 1.0f)
                }
            }
        }
    }

    fun loadSounds(resIdArray: IntArray) {
        for (resId in resIdArray) {
            // Loading runs asynchronously, so the status stays absent until the callback fires.
            // Loading the same resource again replaces its sample id.
            soundIds[resId] = soundPool.load(context, resId, 1)
        }
    }

    fun release() {
        try {
            soundPool.release()
        } catch (e: Exception) {
            // ignore
        }
        soundPool.setOnLoadCompleteListener(null)
    }

    override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
        // sampleId 和 soundId 是一个东西 ， status : 0 -- 成功
        loadStatus[sampleId] = status
    }


}
