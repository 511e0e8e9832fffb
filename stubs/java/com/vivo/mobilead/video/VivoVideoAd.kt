// Stand-in for the vivo ad SDK (com.vivo.mobilead, not served by any registry): a rewarded video
// loads at once, shows nothing and reports start, completion and close after completion.
package com.vivo.mobilead.video

import android.app.Activity
import com.vivo.ad.video.VideoAdListener

class VideoAdParams private constructor(val positionId: String) {
    class Builder(private val positionId: String) {
        fun build() = VideoAdParams(positionId)
    }
}

class VivoVideoAd(activity: Activity, val params: VideoAdParams, private val listener: VideoAdListener) {
    private var loaded = false

    fun loadAd() {
        loaded = true
        listener.onAdLoad()
    }

    fun showAd(activity: Activity) {
        if (!loaded) {
            listener.onAdFailed("no ad loaded")
            return
        }
        loaded = false
        listener.onVideoStart()
        listener.onVideoCompletion()
        listener.onVideoCloseAfterComplete()
    }
}
