// Stand-in for the vivo ad SDK (com.vivo.mobilead, not served by any registry): listener of rewarded videos.
package com.vivo.ad.video

interface VideoAdListener {
    fun onAdLoad()
    fun onAdFailed(msg: String?)
    fun onVideoStart()
    fun onVideoCompletion()
    fun onVideoClose(position: Int)
    fun onVideoCloseAfterComplete()
    fun onVideoError(msg: String?)
    fun onNetError(msg: String?)
    fun onRequestLimit()
    fun onFrequency()
}
