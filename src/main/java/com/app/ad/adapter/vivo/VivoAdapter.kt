/*
 * Adapts one third-party ad SDK to the app's BaseAdAdapter contract for banner, interstitial,
 * interstitial video, rewarded video and splash ads. Configuration comes from a JSON sub-object or
 * a passed-in config, and each format looks up its ad unit through config.getParameter with a type
 * string such as "banner" or "video". Load and show calls create SDK objects bound to an activity
 * from ActivityStack. Inner listener classes keep per-ad ready flags and turn SDK callbacks into
 * AdInfo events through one AdEventDispatcher. Interstitials and rewarded videos must be loaded
 * through loadAdByType before their show methods report ready, and they reload after closing;
 * banners load on show and retry on failure.
 */
package com.app.ad.adapter.vivo

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import android.view.ViewGroup
import banner.MixedBanner
import banner.MixedBannerListener
import com.app.ad.adapter.BaseAdAdapter
import com.app.ad.info.AdConfig
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo
import com.app.ad.manager.AdConfigManager
import com.app.core.tools.GsonCache
import com.google.gson.reflect.TypeToken
import dispatch.AdDispatcher
import app.ad.load.AdLoadListener
import interstitial.AdLoader
import lifecycle.ActivityStack
import lifecycle.RetryScheduler
import model.AdConfig2
import model.AdError2
import policy.NameMaskPolicy
import ad.callback.AdListener
import reward.RewardVideoAd
import sdk.InitCallback
import sdk.VivoSdk
import setup.AppConfig
import splash.SplashAdListener
import app.util.AppUtils
import util.LogUtils
import video.AdVideoCallback

/**
 * Vivo SDK 广告 Adapter
 *
 * 接入 Banner / 插屏 / 插屏视频 / 激励视频 / 开屏广告。
 */
class VivoAdapter : BaseAdAdapter {

    /** 广告配置 */
    protected var config: VivoAdConfig

    /** 广告事件回调分发器 */
    private val callbackDispatcher: AdEventDispatcher = AdEventDispatcher()

    // ---- Banner ----
    /** Banner 广告 */
    private var bannerAds: MutableMap<String, MixedBanner> = mutableMapOf()

    /** Banner 广告视图 */
    private var bannerViews: MutableMap<String, View> = mutableMapOf()

    // ---- 激励 ----
    /** 激励视频广告 */
    protected var rewardVideoAd: RewardVideoAd? = null

    /** 激励视频广告回调 */
    private var rewardVideoListener: RewardVideoListener? = null

    // ---- 插屏 ----
    /** 插屏图文广告 */
    protected var interstitialAd: AdLoader? = null

    /** 插屏图文广告回调 */
    private var interstitialListener: InterstitialListener? = null

    /** 插屏视频广告 */
    protected var interstitialVideoAd: AdLoader? = null

    /** 插屏视频广告回调 */
    private var interstitialVideoListener: InterstitialListener? = null

    // ---- 抽象实现 ----
    override val platformName: String
        get() = "vivo"
    /**
     * Returns the same config object that the load methods below read.
     */
    override val adConfig: AdConfig
        get() = config

    constructor() : super() {
        // Reads the platform's object from the shared ad config JSON, parses it with Gson and runs
        // check() on the result. A parse or check exception is logged and yields null, so
        // construction does not crash.
        val vivoConfig: VivoAdConfig? = AdConfigManager.getConfigJson()
            ?.optJSONObject("vivo")
            ?.let { json ->
                try {
                    GsonCache.gson
                        .fromJson<VivoAdConfig>(
                            json.toString(),
                            object : TypeToken<VivoAdConfig>() {}.type
                        )?.apply { check() }
                } catch (e: Exception) {
                    LogUtils.errorWithThrowable("getConfig Fail: \'app_ad_config.json\'", e)
                    null
                }
            }
        // A missing JSON object, a null parse result or a failure above all fall back to a default
        // VivoAdConfig, so config is always non-null after this line.
        config = vivoConfig ?: VivoAdConfig()
    }

    /**
     * Uses the given config as it is, skipping the JSON lookup and the check() call that the
     * no-arg constructor performs.
     */
    constructor(adConfig: VivoAdConfig) : super() {
        this.config = adConfig
    }

    override fun initialize(app: Application) {
        // Builds the SDK setup from the configured media id and an app key from NameMaskPolicy,
        // then reports the async outcome through loadCallback(). A failure passes its code and
        // message in the same "code=..,msg=.." form used for ad errors.
        AppConfig.Builder().apply {
            setMediaId(config.mediaId)
            setAppKey(NameMaskPolicy.policyValue())
            VivoSdk.getInstance().init(app, build(), object : InitCallback {
                override fun onSuccess() {
                    logInfo("初始化成功")
                    loadCallback().onSuccess()
                }

                override fun onFail(error: AdError2) {
                    logInfo("初始化失败:code=${error.code},msg=${error.message}")
                    loadCallback().onFail("code=${error.code},msg=${error.message}")
                }
            })
        }
    }

    override fun onSceneEnter(context: Context, sceneInfo: SceneInfo) {
        // 不需要实现
    }

    override fun onResume(activity: Activity) {
        // 不需要实现
    }

    override fun onPause(activity: Activity) {
        // 不需要实现
    }

    /**
     * Destroy tears down the banner keyed to this activity, so the SDK object is not kept for a
     * finished screen; resume, pause and the other hooks around it do nothing.
     */
    override fun onDestroy(activity: Activity) {
        releaseBanner(activity)
    }

    override fun setUserId(userId: String?) {
        // 不需要实现
    }

    override fun setDebugMode(debug: Boolean) {
        // 不需要实现
    }

    // ---- Banner ----
    override fun getBannerHeight(context: Context): Int {
        // A fixed 50 dp converted to pixels, independent of the container or the loaded ad.
        return AppUtils.dpToPxInt(50)
    }

    /**
     * Returns false for a null container or when there is no current activity. Otherwise it
     * requests a banner for that activity's key and makes the container visible at once, before
     * any ad arrives. Because loadBanner skips keys that already have a banner, repeated calls on
     * one activity do not start new loads.
     */
    override fun showBanner(context: Context, adContainer: ViewGroup?, sceneInfo: SceneInfo): Boolean {
        return adContainer?.let {
            val key: String? = ActivityStack
                .currentActivity()
                ?.let(this::activityKey)
            if (key != null) {
                loadBanner(key, adContainer)
                adContainer.visibility = View.VISIBLE
                true
            } else {
                false
            }
        } ?: false
    }

    override fun hideBanner(context: Context, adContainer: ViewGroup?) {
        // Only hides the container; the banner object and its view stay stored until the activity
        // is destroyed.
        adContainer?.visibility = View.GONE
    }

    /**
     * Native ads are not served here: readiness is fixed at true, and showNative always returns
     * false.
     */
    override fun onNativeReady(context: Context): Boolean {
        return true
    }

    override fun showNative(context: Context, adContainer: ViewGroup?, sceneInfo: SceneInfo): Boolean {
        return false
    }

    /**
     * Banner state is keyed by the activity's hash code as a string, e.g. "123456". The same key
     * is passed to ActivityStack.activityForKey and used in retry keys.
     */
    private fun activityKey(activity: Activity): String {
        return activity.hashCode().toString()
    }

    /** 加载 Banner 广告 */
    private fun loadBanner(tag: String?, parent: ViewGroup) {
        // Loads only when the tag maps to an activity, a "banner" parameter exists and no banner
        // is stored for the tag yet. The banner is stored before load() so that a failure callback
        // can find and remove it. The load-start event is dispatched before the SDK starts
        // loading.
        val activity = ActivityStack.activityForKey(tag)
        if (tag != null && activity != null && bannerAds.containsKey(tag).not()) {
            config.getParameter("banner")?.also { parameter ->
                MixedBanner(
                    activity,
                    AdConfig2.Builder(parameter.adId)
                        .wxAppId(config.wxAppId)
                        .refreshTime(config.bannerRefreshTime).build(),
                    BannerListener(tag, parameter, parent),
                ).apply {
                    bannerAds[tag] = this

                    callbackDispatcher.onAdLoadStart(parameter)

                    load()
                }
            }
        }
    }

    /**
     * A null activity is ignored; the stored view is removed even when no banner entry exists.
     */
    private fun releaseBanner(activity: Activity?) {
        if (activity == null) return

        val key: String = activityKey(activity)
        if (bannerAds.containsKey(key)) {
            // destroy() runs before removal, so the SDK object is released and not just dropped
            // from the map.
            bannerAds[key]?.destroy()
            bannerAds.remove(key)
        }
        bannerViews.remove(key)

    }

    /**
     * Ties one banner's callbacks to its activity key, its ad unit and the container that receives
     * the view.
     */
    private inner class BannerListener(private val tag: String, val parameter: AdConfig.AdParameter,
        private val parent: ViewGroup) :
        MixedBannerListener {
        override fun onAdClick() {
            callbackDispatcher.onAdClick(parameter)
        }

        override fun onAdClose() {
            // Banners never grant a reward, so the close is reported with rewarded false.
            callbackDispatcher.dispatchAdClosed(parameter, false)
        }

        override fun onAdFailed(error: AdError2) {
            // A banner failure is reported as a show failure, not as a load failure.
            callbackDispatcher.dispatchShowFailed(parameter, "code=${error.code},msg=${error.message}")

            // Removing the entry is required, because otherwise loadBanner's containsKey guard
            // would block the retry below.
            bannerAds.remove(tag)?.destroy()

            // 加载失败自动重试
            RetryScheduler.schedule("${parameter.adType}_${tag}") {
                loadBanner(tag, parent)
            }
        }

        override fun onAdReady(adView: View) {
            callbackDispatcher.onAdLoad(parameter)

            // Cancels any retry pending under the same key, so a success stops further attempts.
            RetryScheduler.cancel("${parameter.adType}_${tag}")

            bannerViews[tag] = adView

            // Clears the container before adding, so a refreshed or retried banner replaces the
            // old view instead of stacking on it.
            parent.removeAllViews()
            parent.addView(adView)
        }

        override fun onAdShow() {
            callbackDispatcher.onAdShow(parameter)
        }
    }

    // ---- 插屏 ----
    override fun isInterstitialReady(context: Context): Boolean {
        // Ready only after the current listener has seen onAdLoad and before it sees a show, close
        // or failure.
        return interstitialListener?.loaded == true
    }

    override fun showInterstitial(context: Context, sceneInfo: SceneInfo): Boolean {
        // Calls show only when ready and returns true exactly in that case; a call made while not
        // ready does nothing and returns false.
        return isInterstitialReady(context).takeIf {
            it
        }?.also {
            interstitialAd?.show()
        } != null
    }

    private fun loadInterstitial(): Boolean {
        // Drops the previous ad and listener first, so isInterstitialReady is false while a new
        // load runs. It stays false if no parameter or foreground activity is found.
        interstitialAd = null
        interstitialListener = null

        config.getParameter("interstitial")?.also { parameter ->
            ActivityStack.foregroundActivity()?.also { activity ->
                AdConfig2.Builder(parameter.adId)
                    .wxAppId(config.wxAppId)
                    .build()
                    .also { adParam ->
                        InterstitialListener(parameter).also { listener ->
                            AdLoader(activity, adParam, listener).also { ad ->

                                callbackDispatcher.onAdLoadStart(parameter)

                                // Ad and listener are stored after load() starts. The ready flag
                                // lives on the listener itself, so a callback that arrives early
                                // still lands on the object stored next.
                                ad.load()

                                interstitialAd = ad
                                interstitialListener = listener
                            }
                        }
                    }

                // True means a load was started, not that an ad is ready.
                return true
            }
        }

        return false
    }

    override fun showInterstitialVideo(context: Context, sceneInfo: SceneInfo): Boolean {
        return isInterstitialVideoReady(context).takeIf {
            it
        }?.let {
            // Needs both a ready ad and a current activity; with no activity the result is false
            // and nothing is shown.
            ActivityStack.currentActivity()?.also { activity ->
                interstitialVideoAd?.showVideo(activity)
            }
        } != null
    }

    override fun isInterstitialVideoReady(context: Context): Boolean {
        return interstitialVideoListener?.loaded == true
    }

    /**
     * Same flow as loadInterstitial, but with the "interstitial_video" parameter and loadVideo();
     * it shares the InterstitialListener class.
     */
    private fun loadInterstitialVideo(): Boolean {
        interstitialVideoAd = null
        interstitialVideoListener = null

        config.getParameter("interstitial_video")?.also { parameter ->
            ActivityStack.foregroundActivity()?.also { activity ->
                AdConfig2.Builder(parameter.adId)
                    .wxAppId(config.wxAppId)
                    .build()
                    .also { adParam ->
                        InterstitialListener(parameter).also { listener ->
                            AdLoader(activity, adParam, listener).also { ad ->
                                callbackDispatcher.onAdLoadStart(parameter)

                                ad.loadVideo()

                                interstitialVideoAd = ad
                                interstitialVideoListener = listener
                            }
                        }
                    }

                return true
            }
        }

        return false
    }

    private inner class InterstitialListener(val parameter: AdConfig.AdParameter) :
        AdLoadListener {
        /**
         * True between onAdLoad and the next show, close or failure callback; the ready checks
         * read this flag.
         */
        var loaded = false

        override fun onAdLoad() {
            loaded = true

            callbackDispatcher.onAdLoad(parameter)
        }

        override fun onAdShow() {
            loaded = false

            callbackDispatcher.onAdShow(parameter)
        }

        override fun onAdClose() {
            loaded = false
            callbackDispatcher.dispatchAdClosed(parameter, false)

            // A reload after close depends on the parameter's adType matching one of these
            // strings, and any other type is not reloaded. Failures do not trigger a reload.
            when (parameter.adType) {
                "interstitial" -> loadInterstitial()
                "interstitial_video" -> loadInterstitialVideo()
            }
        }

        override fun onAdClick() {
            callbackDispatcher.onAdClick(parameter)
        }

        override fun onAdFailed(error: AdError2?) {
            loaded = false
            // error may be null, in which case the message reads "code=null,msg=null".
            callbackDispatcher.dispatchShowFailed(parameter, "code=${error?.code},msg=${error?.message}")
        }
    }

    // ---- 激励 ----
    override fun isRewardVideoReady(context: Context): Boolean {
        // Ready between onAdLoaded and the next show, close or failure on the current listener.
        return rewardVideoListener?.loaded == true
    }

    override fun showRewardVideo(context: Context, sceneInfo: SceneInfo): Boolean {
        return isRewardVideoReady(context).takeIf {
            it
        }?.let {
            // Shows only when ready and a current activity exists. The ad is shown on that
            // activity, which may differ from the one it was loaded with.
            ActivityStack.currentActivity()?.also { activity ->
                rewardVideoAd?.show(activity)
            }
        } != null
    }

    private fun loadRewardVideo(): Boolean {
        rewardVideoAd = null
        rewardVideoListener = null

        // Uses the "video" parameter. Clearing the fields first keeps isRewardVideoReady false
        // during the reload.
        config.getParameter("video")?.also { parameter ->
            ActivityStack.foregroundActivity()?.also { activity ->
                AdConfig2.Builder(parameter.adId)
                    .wxAppId(config.wxAppId)
                    .build()
                    .also { adParam ->
                        RewardVideoListener(parameter).also { listener ->
                            RewardVideoAd(activity, adParam, listener).also { ad ->
                                callbackDispatcher.onAdLoadStart(parameter)

                                // The playback callback is attached before load(), so playback
                                // errors are reported as load failures for this ad unit.
                                ad.setVideoCallback(VideoPlayListener(parameter))

                                ad.load()

                                rewardVideoAd = ad
                                rewardVideoListener = listener
                            }
                        }
                    }

                return true
            }
        }

        return false
    }

    private inner class VideoPlayListener(private val parameter: AdConfig.AdParameter) :
        AdVideoCallback {
        override fun onVideoCached() {
            // 不需要实现
        }

        override fun onVideoStart() {
            // 不需要实现
        }

        override fun onVideoPause() {
            // 不需要实现
        }

        override fun onVideoResume() {
            // 不需要实现
        }

        override fun onVideoComplete() {
            // 不需要实现
        }

        override fun onVideoError(error: AdError2?) {
            callbackDispatcher.dispatchLoadFailed(parameter, "code=${error?.code},msg=${error?.message}")
        }
    }

    private inner class RewardVideoListener(private val parameter: AdConfig.AdParameter) :
        AdListener {
        /**
         * Tracks whether the current showing earned a reward: it is reset on show, set by
         * onRewardVerify and passed on close. Example: show, verify, close reports rewarded true,
         * while show then close reports false.
         */
        private var rewarded: Boolean = false
        var loaded: Boolean = false

        override fun onAdClicked() {
            callbackDispatcher.onAdClick(parameter)
        }

        override fun onAdLoaded() {
            loaded = true

            callbackDispatcher.onAdLoad(parameter)
        }

        override fun onAdShow() {
            rewarded = false
            loaded = false

            callbackDispatcher.onAdShow(parameter)
        }

        override fun onAdClose() {
            loaded = false
            callbackDispatcher.dispatchAdClosed(parameter, rewarded)
            // Each close starts the next load at once, so another rewarded ad is requested after
            // every viewing; failures do not reload.
            loadRewardVideo()
        }

        override fun onAdFailed(error: AdError2?) {
            loaded = false
            callbackDispatcher.dispatchShowFailed(parameter, "code=${error?.code},msg=${error?.message}")
        }

        override fun onRewardVerify() {
            rewarded = true

            callbackDispatcher.onAdReward(parameter)
        }
    }

    // ---- 事件回调 ----
    private fun toAdInfo(adParameter: AdConfig.AdParameter): AdInfo {
        // Builds a fresh AdInfo for each event from the unit id, the ad type and this adapter's
        // platform name.
        val info = AdInfo()
        info.setCode(adParameter.adId)
        info.setType(adParameter.adType)
        info.setPlatform(platformName)
        return info
    }

    private fun logInfo(message: String) {
        LogUtils.info(platformName, message)
    }

    private fun logError(message: String) {
        LogUtils.error(platformName, message)
    }

    /**
     * Each method converts the SDK-side parameter to AdInfo and forwards it to eventCallback(), so
     * every callback in this file reaches the app in one shape.
     */
    private inner class AdEventDispatcher : AdDispatcher<AdConfig.AdParameter> {
        override fun onAdLoadStart(adInfo: AdConfig.AdParameter) {
            val ad = toAdInfo(adInfo)
            eventCallback().onAdLoadStart(ad)
        }

        override fun onAdLoad(adInfo: AdConfig.AdParameter) {
            val ad = toAdInfo(adInfo)
            eventCallback().onAdLoad(ad)
        }

        override fun onAdShow(adInfo: AdConfig.AdParameter) {
            val ad = toAdInfo(adInfo)
            eventCallback().onAdShow(ad)
        }

        override fun dispatchAdClosed(adInfo: AdConfig.AdParameter, rewarded: Boolean) {
            val ad = toAdInfo(adInfo)
            eventCallback().onClosed(ad, rewarded)
        }

        override fun onAdClick(adInfo: AdConfig.AdParameter) {
            val ad = toAdInfo(adInfo)
            eventCallback().onAdClick(ad)
        }

        override fun onAdReward(adInfo: AdConfig.AdParameter) {
            val ad = toAdInfo(adInfo)
            eventCallback().onAdReward(ad)
        }

        override fun onAdRevenuePaid(adInfo: AdConfig.AdParameter) {
            val ad = toAdInfo(adInfo)
            eventCallback().onAdRevenuePaid(ad)
        }

        override fun dispatchLoadFailed(adInfo: AdConfig.AdParameter, message: String?) {
            val ad = toAdInfo(adInfo)
            eventCallback().onLoadFailed(ad, message)
        }

        override fun dispatchShowFailed(adInfo: AdConfig.AdParameter, message: String?) {
            val ad = toAdInfo(adInfo)
            eventCallback().onShowFailed(ad, message)
        }
    }

    // ---- 占位/加载状态 ----
    override fun isSplashReady(context: Context): Boolean {
        // Splash always reports ready, because loading happens inside showSplash.
        return true
    }

    /**
     * Only interstitial, interstitial video and rewarded video are preloaded here; "banner",
     * "splash" and unknown types return false.
     */
    override fun loadAdByType(context: Context, adType: String): Boolean {
        return when (adType) {
            "interstitial" -> loadInterstitial()
            "interstitial_video" -> loadInterstitialVideo()
            "video" -> loadRewardVideo()
            else -> false
        }
    }

    // ---- 开屏 ----
    override fun showSplash(context: Context, container: ViewGroup?, sceneInfo: SceneInfo): Boolean {
        // Needs a current activity and a "splash" parameter; if either is missing it returns false
        // before anything starts.
        val activity = ActivityStack.currentActivity() ?: return false
        val parameter = config.getParameter("splash") ?: return false
        VivoSplashActivity.show(activity, config, parameter, object :
            SplashAdListener(parameter) {
            override fun onAdClick() {
                callbackDispatcher.onAdClick(adParameter)
            }

            override fun onAdClose() {
                // Splash closes are passed with rewarded true, unlike banner and interstitial
                // closes.
                callbackDispatcher.dispatchAdClosed(adParameter, true)
            }

            override fun onAdLoad() {
                callbackDispatcher.onAdLoad(adParameter)
            }

            override fun onAdShow() {
                callbackDispatcher.onAdShow(adParameter)
            }

            override fun onLoadFail(message: String?) {
                // Splash load failures are reported through the show-failed event.
                callbackDispatcher.dispatchShowFailed(adParameter, message)
            }
        })
        // True only means the splash screen was launched; ad results arrive later through the
        // listener.
        return true
    }
}
