// Stand-in for the vivo ad SDK (com.vivo.mobilead, not served by any registry): an interstitial
// loads at once, shows nothing and reports shown and closed.
package com.vivo.mobilead.interstitial

import android.app.Activity
import com.vivo.mobilead.listener.IAdListener
import com.vivo.mobilead.model.VivoAdError

class InterstitialAdParams private constructor(val positionId: String) {
    class Builder(private val positionId: String) {
        fun build() = InterstitialAdParams(positionId)
    }
}

class VivoInterstitialAd(activity: Activity, val params: InterstitialAdParams, private val listener: IAdListener) {
    private var loaded = false

    fun load() {
        loaded = true
        listener.onAdReady()
    }

    fun showAd() {
        if (!loaded) {
            listener.onAdFailed(VivoAdError(-1, "no ad loaded"))
            return
        }
        loaded = false
        listener.onAdShow()
        listener.onAdClosed()
    }
}
