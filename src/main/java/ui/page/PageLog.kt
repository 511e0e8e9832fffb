package ui.page

import android.util.Log

/**
 * Every entry uses the tag "PageActivity", so filter logcat by that tag.
 */
object PageLog {
    /**
     * 输出log
     * @param log String
     */
    fun logInfo(log:String){
        Log.i("PageActivity",log)
    }

    /**
     * 输出错误log
     * @param log String
     */
    fun logError(log:String){
        Log.e("PageActivity",log)
    }
}
