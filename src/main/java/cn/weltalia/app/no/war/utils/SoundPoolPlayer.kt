/*
 * Plays short sound effects through one SoundPool limited to three simultaneous streams.
 * loadSounds maps each resource id to the sample id the pool returns, and onLoadComplete records
 * each sample's load status. play fires a sample only once its status is 0, so a sound requested
 * before its load completes is silently dropped. Both play entry points also check the sound
 * setting.
 */
package cn.weltalia.app.no.war.utils

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import com.cyvanix.framework.utils.LogUtil

class SoundPoolPlayer(private val context: Context):SoundPool.OnLoadCompleteListener{
    companion object{
        fun create(context: Context):SoundPoolPlayer{
            return SoundPoolPlayer(context)
        }
    }
    /**
     * Resource id to SoundPool sample id.
     */
    private val soundIds = mutableMapOf<Int,Int>()
    /**
     * Sample id to the status reported by onLoadComplete, where 0 is a successful load.
     */
    private val loadStatus = mutableMapOf<Int,Int>()
    private val soundPool:SoundPool

    init {
        soundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val builder = SoundPool.Builder()
            builder.setMaxStreams(3)
            builder.build()
        } else {
            // Older API path with the same three-stream limit as the builder path.
            SoundPool(3, AudioManager.STREAM_MUSIC, 5)
        }
        soundPool.setOnLoadCompleteListener(this)
    }

    fun playSound(sound:Int){
        if (AppConfigUtil.SETTING_SOUND_SWITCH.value() as Boolean){
            play(sound,1f)
        }
    }

    fun play(sound:Int,volume:Float){
        if (AppConfigUtil.SETTING_SOUND_SWITCH.value() as Boolean){
            if (soundIds.containsKey(sound)){
                val id = soundIds[sound]?:-1
                // Rejects negative ids, such as the -1 fallback.
                if (id in 0..2147483647){
                    val l = loadStatus[id]?:-1
                    if (l==0){
                        // Equal left and right volume, priority 1, no loop and normal playback
                        // rate.
                        soundPool.play(id,volume,volume,1,0,1f)
                    }
                }
            }
        }
    }

    fun loadSounds(resIdArray:IntArray){
        for (sound in resIdArray){
            val id = soundPool.load(context,sound,1)
            // Loading the same resource twice replaces its entry with the newer sample id.
            soundIds[sound] = id
        }
    }

    fun release(){
        try {
            soundPool.release()
        }catch (e:Exception){
            LogUtil.exception(e)
        }
        // The listener is cleared after release, so later load callbacks no longer update
        // loadStatus.
        soundPool.setOnLoadCompleteListener(null)
    }

    override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
        loadStatus.put(sampleId,status)
    }
}
