/*
 * Writes messages to Android's Log under one tag. logChunked splits long text so that no single
 * call exceeds 16384 characters, and it prints nothing while enabled is false. The static log
 * entry point goes through one shared instance at info level.
 */
package sdk.util

import android.util.Log

class EasyLog {

    fun logChunked(msg: String, level: Int) {
        if(!enabled){
            return
        }
        // 4 * 4096 gives 16384 characters per chunk. For example, a 40000-character message prints
        // as 0–16384, 16384–32768, then the remaining 32768–40000.
        val maxSize = 4 * 4096
        val size = msg.length
        if (size > maxSize) {
            // Print long messages in chunks of maxSize characters
            var start = 0
            while (start < size) {
                val end = start + maxSize
                if (end <= size) {
                    printLog(msg.substring(start, end), level)
                } else {
                    printLog(msg.substring(start, size), level)
                }
                start = end
            }
        } else {
            printLog(msg, level)
        }
    }

    /**
     * A level outside the five constants prints nothing. This method does not check enabled.
     */
    fun printLog(msg: String, level: Int) {
        when(level){
            LEVEL_DEBUG -> Log.d(TAG, msg)
            LEVEL_INFO -> Log.i(TAG, msg)
            LEVEL_WARN -> Log.w(TAG, msg)
            LEVEL_ERROR -> Log.e(TAG, msg)
            LEVEL_VERBOSE -> Log.v(TAG, msg)
        }
    }

    companion object {
        const val TAG = "JointEasyLog-v2.040.09"
        const val LEVEL_INFO = 0
        const val LEVEL_ERROR = 1
        const val LEVEL_WARN = 2
        const val LEVEL_VERBOSE = 3
        const val LEVEL_DEBUG = 4
        var enabled = true
        private val instance = EasyLog()
        @JvmStatic
        fun log(log:String){
            instance.logChunked(log, LEVEL_INFO)
        }
    }
}
