/*
 * Adapts the vivo mobile ad SDK to the BaseAdHandler contract by turning configured ad slots into
 * SDK ad objects and forwarding SDK callbacks to the shared ADHandlerListener. The companion's
 * init must run with the Application first, because it starts VivoAdManager with the media ID from
 * the lazily built vivo config. onCreate builds video and interstitial ads, kept in maps keyed by
 * slot code beside their listeners, and onLoadAd and onShowAd find them by type and code.
 * Listeners raise a hasAd flag on load and clear it on show or failure, and onHasAd reads that
 * flag. Banner and splash ads are built on demand, and onDestroy releases the banner and empties
 * every map.
 */
package com.selvinor.adeasy.lib.vivo

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup

import com.selvinor.adeasy.base.handler.BaseAdHandler
import com.selvinor.adeasy.base.info.config.base.AdConfig.Companion.adConfig
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.base.listener.ADHandlerListener
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.vivo.ad.model.AdError
import com.vivo.ad.splash.SplashAdListener
import com.vivo.ad.video.VideoAdListener
import com.vivo.mobilead.banner.BannerAdParams
import com.vivo.mobilead.banner.VivoBannerAd
import com.vivo.mobilead.interstitial.InterstitialAdParams
import com.vivo.mobilead.interstitial.VivoInterstitialAd
import com.vivo.mobilead.listener.IAdListener
import com.vivo.mobilead.manager.VivoAdManager
import com.vivo.mobilead.model.VivoAdError
import com.vivo.mobilead.splash.SplashAdParams
import com.vivo.mobilead.splash.VivoSplashAd
import com.vivo.mobilead.util.VOpenLog
import com.vivo.mobilead.video.VideoAdParams
import com.vivo.mobilead.video.VivoVideoAd

class VIVOHandler : BaseAdHandler() {

    /**
     * Holds at most one banner per handler: it is created by the first onCreateBanner call and
     * reused after that.
     */
    private lateinit var bannerAd: VivoBannerAd

    private var splashAd: VivoSplashAd? = null
    /**
     * Filled from bannerAd.adView once the SDK has a view, so a non-null value is what onHasAd
     * treats as a ready banner.
     */
    private var bannerView: View? = null

    /**
     * Keyed by slot code, so if a code appears twice in the config, the later entry replaces the
     * earlier one.
     */
    private var videoAds: MutableMap<String, VivoVideoAd> = mutableMapOf()
    private var interstitialAds: MutableMap<String, VivoInterstitialAd> = mutableMapOf()

    private var videoListeners: MutableMap<String, TJVideoListener> = mutableMapOf()
    private var interstitialListeners: MutableMap<String, TJIAdListener> = mutableMapOf()

    companion object {

        // Built once per process from the global adConfig and shared by init, getConfig and every
        // handler instance.
        private val configLazy = lazy {
            adConfig.toVIVOConfig()
        }

        @JvmStatic
        fun init(app: Application) {
            VivoAdManager.getInstance().init(
                app,
                configLazy.value.mediaID
            )
            VOpenLog.setEnableLog(adConfig.isDebug)
        }
    }

    override fun getConfig(): PlatformConfig {
        return configLazy.value
    }

    override fun onCreate(activity: Activity, listener: ADHandlerListener) {
        super.onCreate(activity, listener)
        // Each listener is stored under the same code as its ad, so onHasAd can read the readiness
        // flag for exactly that slot.
        configLazy.value.parameterValues("video").forEach {

            val adParams = VideoAdParams.Builder(it.code).build()
            val adListener = TJVideoListener(it)
            val videoAd = VivoVideoAd(activity, adParams, adListener)

            videoAds[it.code] = videoAd
            videoListeners[it.code] = adListener
        }

        configLazy.value.parameterValues("ins").forEach {
            val adParams = InterstitialAdParams.Builder(it.code).build()
            val adListener = TJIAdListener(it)
            val insAd = VivoInterstitialAd(activity, adParams, adListener)

            interstitialAds[it.code] = insAd
            interstitialListeners[it.code] = adListener
        }
    }

    override fun onInitActivity(activity: Activity) {
    }

    override fun onCreateBanner(activity: Activity, parent: ViewGroup, parameter: AdParameter) {
        // The parameter of any later call is ignored once the banner exists.
        if (!this::bannerAd.isInitialized) {
            val bannerParams = BannerAdParams.Builder(parameter.code)
            val adListener = TJIAdListener(parameter)
            bannerAd = VivoBannerAd(activity, bannerParams.build(), adListener)
        }
    }

    override fun onShowBanner(activity: Activity, parent: ViewGroup, parameter: AdParameter) {
        // adView can still be null before the SDK is ready, and in that case nothing is attached.
        bannerView = bannerAd.adView
        if (bannerView != null) {
            parent.addView(bannerView, getBannerViewParameter())
            bannerView?.visibility = View.VISIBLE
        }
    }

    /**
     * A banner spans its container's width at its own height.
     */
    private fun getBannerViewParameter() =
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun onShowAd(activity: Activity, parameter: AdParameter) {
        // Types not listed here, and codes that have no ad in the map, do nothing. "ins_video"
        // shares the interstitial map with "ins".
        when (parameter.type) {
            "video" -> {
                videoAds[parameter.code]?.showAd(activity)
            }
            "ins", "ins_video" -> {
                interstitialAds[parameter.code]?.showAd()
            }
        }
    }

    override fun onLoadAd(activity: Activity, parameter: AdParameter) {
        when (parameter.type) {
            "video" -> {
                videoAds[parameter.code]?.loadAd()
            }
            "ins", "ins_video" -> {
                interstitialAds[parameter.code]?.load()
            }
        }
    }

    override fun onHasAd(parameter: AdParameter): Boolean {
        when (parameter.type) {
            "splash" -> {
                return true
            }
            "banner" -> {
                return bannerView != null
            }
            "ins", "ins_video" -> {
                return interstitialListeners[parameter.code]?.hasAd ?: false
            }
            "video" -> {
                return videoListeners[parameter.code]?.hasAd ?: false
            }
        }
        return false
    }

    override fun onHideBanner() {
        // The view stays attached and bannerView stays set, so onHasAd still reports the banner as
        // available after hiding.
        bannerView?.visibility = View.GONE
    }

    override fun onDestroy(activity: Activity) {
        super.onDestroy(activity)
        // destroy is called only if a banner was ever created.
        if (this::bannerAd.isInitialized) {
            bannerAd.destroy()
            bannerView = null
        }
        videoAds.clear()
        interstitialAds.clear()

        videoListeners.clear()
        interstitialListeners.clear()
    }

    override fun onShowSplash(activity: Activity, parent: ViewGroup, parameter: AdParameter) {
        val splashParams = SplashAdParams.Builder(parameter.code)
        splashParams.setFetchTimeout(adConfig.splashCtrl.maxWaitTime.toInt())
        splashParams.setAppTitle(ADEasyTools.getAppName(activity))
        // A single space stands in when the parameter carries no data.
        splashParams.setAppDesc(parameter.data ?: " ")
        splashParams.setSplashOrientation(activity.requestedOrientation)

        val adListener = TJSplashAdListener(parameter)
        // Each call replaces the previous splash reference, and onNoAD closes whichever one is
        // current.
        splashAd = VivoSplashAd(activity, adListener, splashParams.build())
        splashAd?.loadAd()
    }

    private inner class TJVideoListener(
        private val parameter: AdParameter
    ) : VideoAdListener {
        var hasAd = false

        /**
         * Cleared when a video starts and set when it completes, so a close reports whether the
         * whole video was watched.
         */
        var isReward = false

        /**
         * Start, then completion, then close gives onAdClose(parameter, true). Closing before
         * completion gives false.
         */
        override fun onVideoClose(i: Int) {
            hasAd = false
            listener.onAdClose(parameter, isReward)
        }

        override fun onVideoCloseAfterComplete() {
            hasAd = false
            listener.onAdClose(parameter, true)
        }

        override fun onVideoCompletion() {
            isReward = true
        }

        override fun onAdLoad() {
            hasAd = true
            listener.onAdLoad(parameter)
        }

        override fun onVideoStart() {
            hasAd = false
            listener.onAdShow(parameter)
            isReward = false
        }

        override fun onVideoError(s: String?) {
            hasAd = false
            listener.onAdLoadFail(parameter, s)
        }

        override fun onNetError(s: String?) {
            hasAd = false
            listener.onAdLoadFail(parameter, s)
        }

        /**
         * Request-limit and frequency callbacks leave hasAd unchanged and send nothing to the
         * listener.
         */
        override fun onRequestLimit() {

        }

        override fun onFrequency() {

        }

        override fun onAdFailed(s: String?) {
            hasAd = false
            listener.onAdLoadFail(parameter, s)
        }
    }

    /**
     * Serves both interstitial slots and the banner, which is why onAdReady checks the type.
     */
    private inner class TJIAdListener(
        private val parameter: AdParameter
    ) : IAdListener {

        var hasAd = false
        override fun onAdShow() {
            hasAd = false
            listener.onAdShow(parameter)
        }

        override fun onAdFailed(vivoAdError: VivoAdError?) {
            hasAd = false
            // Formats the SDK error as "code=...,msg=...". If the error is null, both parts read
            // "null".
            listener.onAdLoadFail(parameter, "code=${vivoAdError?.errorCode},msg=${vivoAdError?.errorMsg}")
        }

        /**
         * Closing never grants a reward. hasAd is left as is, since it was already cleared when
         * the ad was shown.
         */
        override fun onAdClosed() {
            listener.onAdClose(parameter, false)
        }

        override fun onAdClick() {
            listener.onAdClick(parameter)
        }

        override fun onAdReady() {
            hasAd = true
            // Captures the banner view when it becomes ready, which makes onHasAd for "banner"
            // return true.
            if (parameter.type == "banner" && this@VIVOHandler::bannerAd.isInitialized) {
                bannerView = bannerAd.adView
            }
            listener.onAdLoad(parameter)
        }

    }

    private inner class TJSplashAdListener(
        private val parameter: AdParameter
    ) : SplashAdListener {
        override fun onADDismissed() {
            // A dismissed splash is reported as a close with the flag set to true.
            listener.onAdClose(parameter, true)
        }

        override fun onADPresent() {
            listener.onAdShow(parameter)
        }

        override fun onNoAD(error: AdError?) {
            // Both a load failure and a close are reported, so callers waiting on the splash can
            // continue, and then the current splash ad is closed.
            listener.onAdLoadFail(parameter, error?.errorMsg)
            listener.onAdClose(parameter, false)
            splashAd?.close()
        }

        override fun onADClicked() {
            listener.onAdClick(parameter)
        }

    }
}
