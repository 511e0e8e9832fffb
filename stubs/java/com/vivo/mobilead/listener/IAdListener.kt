// Stand-in for the vivo ad SDK (com.vivo.mobilead, not served by any registry): listener of banners and interstitials.
package com.vivo.mobilead.listener

import com.vivo.mobilead.model.VivoAdError

interface IAdListener {
    fun onAdShow()
    fun onAdFailed(vivoAdError: VivoAdError?)
    fun onAdClosed()
    fun onAdClick()
    fun onAdReady()
}
