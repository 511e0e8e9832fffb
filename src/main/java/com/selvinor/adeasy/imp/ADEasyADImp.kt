package com.selvinor.adeasy.imp

import android.view.ViewGroup
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.listener.ADEasySplashListener

/**
 * The ad calls an activity makes: show/has per format, loading, and the splash. A show returns
 * false when no ad could be shown; onClose runs when the shown ad closes.
 */
interface ADEasyADImp {

    fun showBanner(): Boolean

    fun hideBanner()

    fun hasBanner(): Boolean

    fun showInterstitial(onClose: (adInfo: ADInfo) -> Unit): Boolean

    fun hasInterstitial(): Boolean

    fun loadAd(vararg types: String)

    fun showVideo(onClose: (adInfo: ADInfo, completed: Boolean) -> Unit): Boolean

    fun hasVideo(): Boolean

    fun showInterstitialVideo(onClose: (adInfo: ADInfo) -> Unit): Boolean

    fun hasInterstitialVideo(): Boolean

    fun showSplash(viewGroup: ViewGroup, listener: ADEasySplashListener): Boolean
}
