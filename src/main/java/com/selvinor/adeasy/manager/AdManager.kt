/*
 * Coordinates the ad platforms configured for one Activity: each configured group gets an
 * ActivityAdHandler in platformMap, and every lifecycle call, load, availability check and show
 * request is routed through assignWeightedPlatform. That method visits platforms in weight-biased
 * random order and stops at the first one whose action returns true. Lifecycle forwarding, via
 * applyToPlatforms, always returns false, so it reaches every platform. The has* checks trigger
 * throttled reloads, using per-type timestamps and a 5000 ms interval, capped by each type's
 * maxFill. Splash display is guarded by splashShowing and ended by whichever comes first: the ad's
 * close callback or a maxWaitTime timeout on the main-thread handler.
 */
package com.selvinor.adeasy.manager

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.annotation.Keep
import com.selvinor.adeasy.ADEasy
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.listener.ADHandlerListener
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import com.selvinor.adeasy.imp.ADEasyADImp
import com.selvinor.adeasy.imp.ADEasyActivityImp
import com.selvinor.adeasy.imp.ADEasyLifeImp
import com.selvinor.adeasy.inner.handler.ActivityAdHandler
import com.selvinor.adeasy.listener.ADEasyAdCloseListener
import com.selvinor.adeasy.listener.ADEasySplashListener

class AdManager(
    private val activity: Activity,
    private val adHandlerListener: ADHandlerListener,
    private val adImp: ADEasyActivityImp,
    private val adListener: AdListener
) : ADEasyADImp, ADEasyLifeImp {

    companion object {
        /**
         * Shared by every AdManager instance in the process, so onInitActivity runs only during
         * the first onCreate of any manager.
         */
        private var activityInited = false
        fun isActivityInited() = activityInited
    }

    /**
     * Per-type time of the last load attempt or confirmed availability; 0 means not yet started,
     * and loadIfIntervalPassed treats that first call as the start of the interval rather than
     * loading.
     */
    private var videoLastTime = 0L
    private var interstitialLastTime = 0L
    private var interstitialVideoLastTime = 0L
    private var bannerLastTime = 0L
    private val adConfig = AdConfig.adConfig
    /**
     * Keyed by config group; insertion order fixes the list order, and the weighted pick walks
     * that list from its end.
     */
    private val platformMap = LinkedHashMap<String, ActivityAdHandler>()
    private var autoLoad = true
    private val log = ADEasyLog.create(4)
    /**
     * Minimum milliseconds between throttled loads of each ad type.
     */
    private val videoInterval = 5000
    private val bannerInterval = 5000
    private val interstitialInterval = 5000
    private val interstitialVideoInterval = 5000
    /**
     * Main-looper handler used only for the splash timeout, so removeCallbacksAndMessages(null)
     * here cancels that timeout.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var splashShowing = false
    private var splashContainer: ViewGroup? = null
    private var splashListener: ADEasySplashListener? = null

    @Keep
    interface AdListener {
        fun addAdListener(listener: ADEasyAdCloseListener)
        fun removeAdListener(listener: ADEasyAdCloseListener)
    }

    /**
     * Because the block result is replaced by false, each platform is handled and dropped in turn,
     * so every platform in platformMap gets the block once, in random weighted order.
     */
    fun applyToPlatforms(block: ActivityAdHandler.() -> Unit) {
        assignWeightedPlatform(handle = {
            block()
            false
        })
    }

    /**
     * Registers a one-shot listener: it unregisters itself before invoking the callback, so it
     * fires only for the first close after registration.
     */
    fun addCloseCallback(callback: (adInfo: ADInfo, loadSuccess: Boolean) -> Unit) {
        adListener.addAdListener(object : ADEasyAdCloseListener {
            override fun onAdClose(adInfo: ADInfo, loadSuccess: Boolean) {
                adListener.removeAdListener(this)
                callback(adInfo, loadSuccess)
            }
        })
    }

    /**
     * Like addCloseCallback, but it also forwards show events, and those do not unregister it;
     * only the close does.
     */
    fun addCloseAndShowCallback(
        callback: (adInfo: ADInfo, loadSuccess: Boolean) -> Unit,
        onShow: (adInfo: ADInfo) -> Unit
    ) {
        adListener.addAdListener(object : ADEasyAdCloseListener {
            override fun onAdClose(adInfo: ADInfo, loadSuccess: Boolean) {
                adListener.removeAdListener(this)
                callback(adInfo, loadSuccess)
            }

            override fun onAdShow(adInfo: ADInfo) {
                onShow(adInfo)
            }
        })
    }

    fun addCloseListener(callback: (adInfo: ADInfo) -> Unit) {
        adListener.addAdListener(object : ADEasyAdCloseListener {
            override fun onAdClose(adInfo: ADInfo, loadSuccess: Boolean) {
                adListener.removeAdListener(this)
                callback(adInfo)
            }
        })
    }

    /**
     * Every platform is asked to load every listed type, since the handle always returns false.
     */
    fun loadTypes(typeList: List<String>) {
        assignWeightedPlatform(handle = {
            typeList.forEach { loadAd(activity, it) }
            false
        })
    }

    fun setAutoLoad(value: Boolean) {
        autoLoad = value
    }

    /**
     * Groups for which createHandler returns null are skipped; a later group with the same name
     * replaces the earlier handler. Returns false when no platform could be created.
     */
    fun initPlatforms(activity: Activity): Boolean {
        adConfig.allAppConfig {
            val adHandler = ActivityAdHandler.createHandler(it.group, activity)
            if (adHandler != null) {
                platformMap[it.group] = adHandler
            }
        }
        if (platformMap.isEmpty()) {
            ADEasyLogUtil.e("空的AdConfig,请为广告平台配置AdConfig")
            return false
        }
        return true
    }

    /**
     * A negative maxFill means there is no cap. Otherwise loading is allowed only while the
     * available count across all platforms is below it; for example, maxFill 2 with 2 ads already
     * available gives false.
     */
    fun canLoadAd(type: String): Boolean {
        val maxFill = getMaxFill2(type)
        return if (maxFill < 0) {
            true
        } else {
            countAds(type) < maxFill
        }
    }

    /**
     * Picks a platform at random, weighted by its configured weight. If [handle] returns false,
     * the platform is dropped and the pick is repeated among the remaining ones.
     */
    fun assignWeightedPlatform(
        list: List<ActivityAdHandler> = platformMap.values.toList(),
        handle: ActivityAdHandler.() -> Boolean
    ): Boolean {
        // Reached directly when platformMap is empty; the recursive call is never made with an
        // empty list.
        if (list.isEmpty()) {
            log.logWarning(getActivityName(), "assignHandler", null, "fail - no platform")
            return false
        }
        val mutableList = ArrayList<ActivityAdHandler>()
        mutableList.addAll(list)
        // If all weights are 0, random is 0 and no platform satisfies random < weight, so the
        // method returns false without calling handle.
        val sum = mutableList.sumBy { it.config.weight }
        // random lies in 0 until sum. Example: list [A weight 3, B weight 1], sum 4; the loop
        // starts at B, so random 0 picks B (1 in 4) and 1 to 3 pick A (3 in 4).
        val random = (Math.random() * sum).toInt()
        var weight = 0
        for (i in mutableList.size - 1 downTo 0) {
            val platform = mutableList[i]
            weight += platform.config.weight
            if (random < weight) {
                return if (handle(platform)) {
                    true
                } else {
                    // The retry builds a new weighted pick over the remaining platforms, so each
                    // platform is tried at most once per call.
                    mutableList.remove(platform)
                    if (mutableList.isNotEmpty()) {
                        assignWeightedPlatform(mutableList, handle)
                    } else {
                        false
                    }
                }
            }
        }
        return false
    }

    /**
     * Total available ads of the type summed over all platforms, collected by mutating sum inside
     * the block.
     */
    fun countAds(type: String): Int {
        var sum = 0
        applyToPlatforms {
            sum += countAvailable(type)
        }
        return sum
    }

    fun getActivityName(): String {
        return activity!!.javaClass.simpleName
    }

    /**
     * Replays a splash request stored by showSplash, typically one made before ADEasy was
     * initialised; it does nothing after onDestroy clears the stored values.
     */
    fun showPendingSplash() {
        if (splashContainer != null && splashListener != null) {
            showSplash(splashContainer!!, splashListener!!)
        }
    }

    /**
     * "ins" and "ins_video" share the insCtrl cap; unknown types return -1, which canLoadAd treats
     * as unlimited.
     */
    fun getMaxFill2(type: String): Int {
        return when (type) {
            "video" -> adConfig.videoCtrl.maxFill
            "ins_video", "ins" -> adConfig.insCtrl.maxFill
            "banner" -> adConfig.bannerCtrl.maxFill
            else -> -1
        }
    }

    /**
     * Example for video: first call at t=0 only records the time; a call at t=3000 does nothing; a
     * call at t=6000 loads if under the cap and resets the timer even when the cap blocked the
     * load. Unknown types are ignored.
     */
    fun loadIfIntervalPassed(type: String) {
        when (type) {
            "video" -> {
                if (videoLastTime == 0L) {
                    videoLastTime = System.currentTimeMillis()
                }
                if (System.currentTimeMillis() - videoLastTime >= videoInterval) {
                    if (canLoadAd(type)) {
                        loadAd(type)
                    }
                    videoLastTime = System.currentTimeMillis()
                }
            }
            "banner" -> {
                if (bannerLastTime == 0L) {
                    bannerLastTime = System.currentTimeMillis()
                }
                if (System.currentTimeMillis() - bannerLastTime >= bannerInterval) {
                    if (canLoadAd(type)) {
                        loadAd(type)
                    }
                    bannerLastTime = System.currentTimeMillis()
                }
            }
            "ins" -> {
                if (interstitialLastTime == 0L) {
                    interstitialLastTime = System.currentTimeMillis()
                }
                if (System.currentTimeMillis() - interstitialLastTime >= interstitialInterval) {
                    if (canLoadAd(type)) {
                        loadAd(type)
                    }
                    interstitialLastTime = System.currentTimeMillis()
                }
            }
            "ins_video" -> {
                if (interstitialVideoLastTime == 0L) {
                    interstitialVideoLastTime = System.currentTimeMillis()
                }
                if (System.currentTimeMillis() - interstitialVideoLastTime >= interstitialVideoInterval) {
                    if (canLoadAd(type)) {
                        loadAd(type)
                    }
                    interstitialVideoLastTime = System.currentTimeMillis()
                }
            }
        }
    }

    override fun hasBanner(): Boolean {
        // Stops at the first platform reporting a ready banner. On failure a throttled reload
        // follows; on success the timer is reset, so a reload happens at least 5 s after the last
        // time an ad was seen.
        val hasBanner = assignWeightedPlatform(handle = { hasAd("banner") })
        if (!hasBanner) {
            loadIfIntervalPassed("banner")
        } else {
            bannerLastTime = System.currentTimeMillis()
        }
        return hasBanner
    }

    override fun hasInterstitial(): Boolean {
        val hasIns = assignWeightedPlatform(handle = { hasAd("ins") })
        if (!hasIns) {
            loadIfIntervalPassed("ins")
        } else {
            interstitialLastTime = System.currentTimeMillis()
        }
        return hasIns
    }

    override fun hasInterstitialVideo(): Boolean {
        val hasInsVideo = assignWeightedPlatform(handle = { hasAd("ins_video") })
        if (!hasInsVideo) {
            loadIfIntervalPassed("ins_video")
        } else {
            interstitialVideoLastTime = System.currentTimeMillis()
        }
        return hasInsVideo
    }

    override fun hasVideo(): Boolean {
        val hasVideo = assignWeightedPlatform(handle = { hasAd("video") })
        if (!hasVideo) {
            loadIfIntervalPassed("video")
        } else {
            videoLastTime = System.currentTimeMillis()
        }
        return hasVideo
    }

    override fun hideBanner() {
        applyToPlatforms {
            hideBanner(activity)
        }
    }

    override fun loadAd(vararg types: String) {
        // With no arguments, all four known types are loaded.
        val typeList: List<String> = if (types.isNotEmpty()) {
            types.toList()
        } else {
            arrayListOf("video", "ins", "ins_video", "banner")
        }
        loadTypes(typeList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        applyToPlatforms {
            onActivityResult(activity, requestCode, resultCode, data)
        }
    }

    override fun onCreate() {
        // Runs for every platform, since the handle returns false; adImp.onCreateBanner() is
        // called once per platform and any view it returns is attached to that platform.
        assignWeightedPlatform(handle = {
            if (!activityInited) {
                onInitActivity(activity)
            }
            onCreate(activity, adHandlerListener)
            adImp.onCreateBanner()?.let {
                attachBanner(activity, it)
            }
            return@assignWeightedPlatform false
        })
        // Set only after all platforms are handled, so every platform receives onInitActivity
        // during the first onCreate.
        activityInited = true
        if (autoLoad) {
            loadAd()
        }
    }

    override fun onDestroy() {
        // Cancels a pending splash timeout so it cannot call onFinish after the Activity is gone.
        handler.removeCallbacksAndMessages(null)
        applyToPlatforms {
            onDestroy(activity)
        }
        splashContainer = null
        splashListener = null
    }

    override fun onPause() {
        applyToPlatforms {
            onPause(activity)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        applyToPlatforms {
            onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        applyToPlatforms {
            onResume(activity)
        }
    }

    override fun onStart() {
        applyToPlatforms {
            onStart(activity)
        }
    }

    override fun onStop() {
        applyToPlatforms {
            onStop(activity)
        }
    }

    /**
     * Tries platforms until one shows a banner; each platform that fails starts its own banner
     * load if the total is under the cap.
     */
    override fun showBanner(): Boolean {
        return assignWeightedPlatform(handle = {
            val result = showBanner(activity)
            if (result) {
                log.logInfo(
                    getActivityName(),
                    "callShowBanner",
                    null,
                    "success :${config.group}"
                )
            } else {
                log.logWarning(getActivityName(), "callShowBanner", null, "no ad:${config.group}")
                if (canLoadAd("banner")) {
                    loadAd(activity, "banner")
                }
            }
            result
        })
    }

    /**
     * The close listener is added only after a platform actually shows, so onClose is called once
     * for that show.
     */
    override fun showInterstitial(onClose: (ADInfo) -> Unit): Boolean {
        return assignWeightedPlatform(handle = {
            val result = showAd(activity, "ins")
            if (result) {
                log.logInfo(
                    getActivityName(),
                    "callShowVideo",
                    null,
                    "success :${config.group}"
                )
                addCloseListener(onClose)
            } else {
                log.logWarning(getActivityName(), "callShowVideo", null, "no ad:${config.group}")
                if (canLoadAd("ins")) {
                    loadAd(activity, "ins")
                }
            }
            result
        })
    }

    override fun showInterstitialVideo(onClose: (ADInfo) -> Unit): Boolean {
        return assignWeightedPlatform(handle = {
            val result = showAd(activity, "ins_video")
            if (result) {
                log.logInfo(
                    getActivityName(),
                    "callShowInterstitialVideo",
                    null,
                    "success :${config.group}"
                )
                addCloseListener(onClose)
            } else {
                log.logWarning(
                    getActivityName(),
                    "callShowInterstitialVideo",
                    null,
                    "no ad:${config.group}"
                )
                if (canLoadAd("ins_video")) {
                    loadAd(activity, "ins_video")
                }
            }
            result
        })
    }

    override fun showSplash(
        viewGroup: ViewGroup,
        listener: ADEasySplashListener
    ): Boolean {
        // A second request while a splash is on screen returns false and does not replace the
        // stored container or listener.
        if (!splashShowing) {
            splashContainer = viewGroup
            splashListener = listener
            // When ADEasy is not initialised, the request is only stored and true is returned
            // without calling onFinish; showPendingSplash can replay it later.
            if (ADEasy.isInit) {
                val showSuccess = assignWeightedPlatform(handle = {
                    showSplash(activity, viewGroup)
                })
                if (showSuccess) {
                    splashShowing = true
                    // Whichever of the close callback and the timeout comes first sets finished,
                    // so listener.onFinish runs once per splash.
                    var finished = false
                    addCloseAndShowCallback({ _, _ ->
                        if (!finished) {
                            finished = true
                            handler.removeCallbacksAndMessages(null)
                            listener.onFinish()
                            splashShowing = false
                        }
                    }, {
                        // Once the ad reports it is showing, the timeout is cancelled, so the
                        // splash then ends only through its close callback.
                        if (!finished) {
                            handler.removeCallbacksAndMessages(null)
                        }
                    })
                    // Ends the splash if no close arrives within maxWaitTime; a later close then
                    // finds finished set and does nothing more.
                    handler.postDelayed({
                        finished = true
                        listener.onFinish()
                        splashShowing = false
                    }, adConfig.splashCtrl.maxWaitTime)
                } else {
                    // No platform could show a splash, so the caller is released at once.
                    listener.onFinish()
                }
            }
            return true
        } else {
            return false
        }
    }

    /**
     * Unlike the interstitial methods, onClose also receives loadSuccess from the close event.
     */
    override fun showVideo(onClose: (ADInfo, loadSuccess: Boolean) -> Unit): Boolean {
        return assignWeightedPlatform(handle = {
            val result = showAd(activity, "video")
            if (result) {
                log.logInfo(getActivityName(), "callShowVideo", null, "success :${config.group}")
                addCloseCallback(onClose)
            } else {
                log.logWarning(getActivityName(), "callShowVideo", null, "no ad:${config.group}")
                if (canLoadAd("video")) {
                    loadAd(activity, "video")
                }
            }
            result
        })
    }
}
