// Stand-in for the vivo ad SDK (com.vivo.mobilead, not served by any registry): a banner is ready
// right after it is built (posted, as the SDK answers later); its view is empty and reports shown
// once it is on screen.
package com.vivo.mobilead.banner

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import com.vivo.mobilead.listener.IAdListener

class BannerAdParams private constructor(val positionId: String) {
    class Builder(private val positionId: String) {
        fun build() = BannerAdParams(positionId)
    }
}

class VivoBannerAd(activity: Activity, val params: BannerAdParams, listener: IAdListener) {
    var adView: View? = View(activity).apply {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = listener.onAdShow()
            override fun onViewDetachedFromWindow(v: View) {}
        })
    }
        private set

    init {
        Handler(Looper.getMainLooper()).post { if (adView != null) listener.onAdReady() }
    }

    fun destroy() {
        adView = null
    }
}
