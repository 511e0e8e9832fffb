// Stand-in for the vivo ad SDK (com.vivo.mobilead, not served by any registry): a splash loads at once,
// shows nothing and reports presented, then dismissed.
package com.vivo.mobilead.splash

import android.app.Activity
import com.vivo.ad.splash.SplashAdListener

class SplashAdParams private constructor(val positionId: String, val fetchTimeout: Int, val appTitle: String?,
                                         val appDesc: String?, val orientation: Int) {
    class Builder(private val positionId: String) {
        private var fetchTimeout = 3000
        private var appTitle: String? = null
        private var appDesc: String? = null
        private var orientation = 1

        fun setFetchTimeout(timeout: Int) = apply { fetchTimeout = timeout }
        fun setAppTitle(title: String?) = apply { appTitle = title }
        fun setAppDesc(desc: String?) = apply { appDesc = desc }
        fun setSplashOrientation(orientation: Int) = apply { this.orientation = orientation }
        fun build() = SplashAdParams(positionId, fetchTimeout, appTitle, appDesc, orientation)
    }
}

class VivoSplashAd(activity: Activity, private val listener: SplashAdListener, val params: SplashAdParams) {
    private var closed = false

    /**
     * Calls the listener before returning and ignores params, whereas the vivo SDK fetches the
     * splash over the network within fetchTimeout and answers later.
     */
    fun loadAd() {
        listener.onADPresent()
        close()
    }

    fun close() {
        if (!closed) {
            closed = true
            listener.onADDismissed()
        }
    }
}
