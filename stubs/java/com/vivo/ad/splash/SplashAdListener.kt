// Stand-in for the vivo ad SDK (com.vivo.mobilead, not served by any registry): listener of splashes.
package com.vivo.ad.splash

import com.vivo.ad.model.AdError

interface SplashAdListener {
    fun onADPresent()
    fun onADClicked()
    fun onADDismissed()
    fun onNoAD(error: AdError?)
}
