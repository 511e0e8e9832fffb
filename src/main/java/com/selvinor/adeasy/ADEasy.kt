/*
 * Ties per-activity ad controllers to a one-time, process-wide SDK start-up. `init` either loads
 * an online config or, in offline mode or when no config comes back, asks the application
 * implementation for each group's config. Each path registers only the groups whose class exists
 * and whose weight is above zero, then calls `finishInit`. `finishInit` marks the SDK initialized
 * and runs `init` on every controller that was created too early. Each activity gets an
 * `ADEasyInstance` from `getInstance`, which forwards lifecycle calls to an `AdManager` or, before
 * start-up ends, queues them for replay. Ad callbacks are logged, stamp the shared `lastAdTime`
 * that paces automatic interstitials across all activities, and are posted to the activity
 * implementation and any registered close listeners.
 */
package com.selvinor.adeasy

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.ViewGroup

import androidx.annotation.CheckResult
import androidx.annotation.Keep

import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.listener.ADHandlerListener
import com.selvinor.adeasy.base.listener.ADInitListener
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.selvinor.adeasy.imp.ADEasyADImp
import com.selvinor.adeasy.imp.ADEasyActivityImp
import com.selvinor.adeasy.imp.ADEasyApplicationImp
import com.selvinor.adeasy.imp.ADEasyLifeImp
import com.selvinor.adeasy.info.OLConfig
import com.selvinor.adeasy.info.OLParameter
import com.selvinor.adeasy.inner.handler.ActivityAdHandler
import com.selvinor.adeasy.inner.config.OnlineConfigLoader
import com.selvinor.adeasy.inner.config.PrefsStore
import com.selvinor.adeasy.inner.config.DeviceIds
import com.selvinor.adeasy.listener.ADEasyAdCloseListener
import com.selvinor.adeasy.listener.ADEasySplashListener
import com.selvinor.adeasy.manager.AdManager
import com.selvinor.adeasy.manager.ConfigManager
import com.selvinor.adeasy.utils.UmengHelper

/**
 * The constructor is private, so the only outer object is the companion's `instance`; it exists so
 * that inner `ADEasyInstance` objects can be built from it.
 */
class ADEasy private constructor() {

    /**
     * Created only through `getInstance`, one per call, and owned by a single activity until its
     * `onDestroy`.
     */
    inner class ADEasyInstance(
        private val activity: Activity,
        private var adImp: ADEasyActivityImp
    ) : ADEasyLifeImp, ADEasyADImp {
        private val activityName: String
            get() = activity.javaClass.simpleName
        /**
         * Becomes true only when `onCreate` runs outside the queued state; until then every show,
         * has and load method returns false or does nothing.
         */
        private var created: Boolean = false
        /**
         * Only `closeAD` changes this. Once false, lifecycle calls skip the ad manager, but
         * `onResume` and `onPause` still report to Umeng and `onDestroy` still unregisters the
         * instance.
         */
        private var enabled = true
        /**
         * True while the SDK has not finished initializing; lifecycle calls made in that state are
         * only recorded by name in `hangLifeEvents`, in arrival order.
         */
        private var hangUp: Boolean = false
        private val hangLifeEvents = ArrayList<String>()
        private var finished = false
        /**
         * Copied from the shared interstitial settings when the object is built, so a later
         * replacement of `insCtrl` by the online config does not change it.
         */
        private var autoShowInterstitial = adConfig.insCtrl.autoShow
        /**
         * Consumed by the next unqueued `onResume`, which resets it whether or not an ad was
         * allowed at that moment.
         */
        private var skipInterstitialOnce = false
        private var autoLoad = true
        private var autoShowBanner = false
        private val adHandlerListener = MyADHandlerListener(activityName)
        private val closeListeners = ArrayList<ADEasyAdCloseListener>()
        private val loaders = LinkedHashMap<String, ActivityAdHandler>()
        /**
         * A `Handler` built without a looper binds to the looper of the constructing thread; the
         * delayed auto-show and all listener callbacks run there.
         */
        private val handler = Handler()
        private val adManager: AdManager

        /**
         * The `AdManager` must exist before `init()` runs, because `init()` starts with
         * `adManager.initPlatforms`. Before SDK start-up the instance queues its lifecycle
         * instead; `getInstance` also puts it in `pendingInstances` so that `finishInit` later
         * calls `init()`.
         */
        init {
            this.adManager =
                AdManager(activity, adHandlerListener, adImp, ADListener())
            if (!ADEasy.initialized) {
                hangLifeUp()
            } else {
                init()
            }
        }

        fun isAutoShowInterstitial(autoShow: Boolean) {
            autoShowInterstitial = autoShow
        }

        fun isAutoShowBanner(autoShow: Boolean) {
            autoShowBanner = autoShow
        }

        fun isAutoLoadAD(autoLoad: Boolean) {
            setAutoLoad(autoLoad)
        }

        /**
         * This flag also decides whether `onAdClose` starts a new load after each closed ad.
         */
        fun setAutoLoad(autoLoad: Boolean) {
            this.autoLoad = autoLoad
            adManager.setAutoLoad(this.autoLoad)
        }

        /**
         * Affects only the automatic interstitial of the next resume; explicit `showInterstitial`
         * calls are not blocked.
         */
        fun notShowInterstitialOnce() {
            skipInterstitialOnce = true
        }

        /**
         * The show and has methods check `created`, not `enabled`, so explicit calls still reach
         * `adManager` after this.
         */
        fun closeAD() {
            enabled = false
            adLog.logInfo(activityName, "closeAD")
        }

        // Replays the lifecycle calls that were queued while the SDK was still initializing.
        private fun hangLifeDown() {
            // `hangUp` is cleared before the loop so that the replayed calls take their normal
            // branch instead of being queued again. The check also makes a second call do nothing.
            // The list is emptied later by `onDestroy`.
            if (hangUp) {
                hangUp = false
                for (e in hangLifeEvents) {
                    when (e) {
                        "onCreate" -> onCreate()
                        "onDestroy" -> onDestroy()
                        "onPause" -> onPause()
                        "onResume" -> onResume()
                        "onStart" -> onStart()
                        "onStop" -> onStop()
                    }
                }
            }
        }

        private fun hangLifeUp() {
            hangUp = true
        }

        /**
         * Also sets the process-wide `isInitActivity` flag, which stays true for the rest of the
         * process once any activity gets here.
         */
        override fun onCreate() {
            if (!enabled) return
            if (!hangUp) {
                lifeLog.logInfo(activityName, "onCreate")
                adManager.onCreate()
                created = true
                isInitActivity = true
            } else {
                lifeLog.logInfo(activityName, "hangUpOnCreate")
                hangLifeEvents.add("onCreate")
            }
        }

        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
        ) {
            if (!enabled) return
            adManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (!enabled) return
            adManager.onActivityResult(requestCode, resultCode, data)
        }

        override fun onResume() {
            // Umeng is told about the resume even when ads are disabled or lifecycle calls are
            // still being queued.
            if (umengEnabled) {
                UmengHelper.onResume(activity)
            }
            if (enabled) {
                if (!hangUp) {
                    lifeLog.logInfo(activityName, "onResume")
                    adManager.onResume()
                    // Automatic banner and interstitial display both require the application to
                    // allow ads and not to have removed them.
                    if (applicationImp.canShowAd()
                        && !applicationImp.isRemoveAd()
                    ) {
                        if (!skipInterstitialOnce && autoShowInterstitial) {
                            // After 300 ms, an interstitial is shown only if one was shown or
                            // closed earlier and at least `intTime` milliseconds have passed. For
                            // example, with `intTime` 30000 and an ad closed 10 s ago, the
                            // interval is 10000, so the log reads "auto show ins:20" and nothing
                            // is shown.
                            handler.postDelayed({
                                val insCtrl = adConfig.insCtrl
                                val inteval = System.currentTimeMillis() - lastAdTime
                                if (lastAdTime > 0 && inteval >= insCtrl.intTime) {
                                    val completeLevel = applicationImp.getCompleteLevel()
                                    // A negative completion level always blocks the ad; otherwise
                                    // the level must reach `insCtrl.offset`. For example, with
                                    // `offset` 2 a level of 1 shows nothing and a level of 2 shows
                                    // the ad.
                                    if (completeLevel >= 0 && completeLevel >= insCtrl.offset) {
                                        showInterstitial()
                                    }
                                } else {
                                    autoShowLog.logInfo("auto show ins:" + Math.max(0L, (insCtrl.intTime - inteval) / 1000))
                                    // When no ad has been shown or closed yet, this starts the
                                    // clock instead, so the first eligible resume never
                                    // auto-shows; the earliest automatic interstitial comes
                                    // `intTime` after this point.
                                    if (lastAdTime == 0L) {
                                        lastAdTime = System.currentTimeMillis()
                                    }
                                }
                            }, 300)
                        }
                        if (autoShowBanner) {
                            showBanner()
                        }
                    }
                    // Clearing the flag here means a skip request survives only until one real
                    // resume, even when `canShowAd` was false.
                    skipInterstitialOnce = false
                } else {
                    lifeLog.logInfo(activityName, "hangUpOnResume")
                    hangLifeEvents.add("onResume")
                }
            }
        }

        /**
         * `onStart` and `onStop` are queued like the other events but write no log.
         */
        override fun onStart() {
            if (!enabled) return
            if (!hangUp) {
                adManager.onStart()
            } else {
                hangLifeEvents.add("onStart")
            }
        }

        override fun onPause() {
            if (umengEnabled) {
                UmengHelper.onPause(activity)
            }
            if (enabled) {
                if (!hangUp) {
                    lifeLog.logInfo(activityName, "onPause")
                    adManager.onPause()
                } else {
                    lifeLog.logInfo(activityName, "hangUpOnPause")
                    hangLifeEvents.add("onPause")
                }
            }
        }

        override fun onStop() {
            if (!enabled) return
            if (!hangUp) {
                adManager.onStop()
            } else {
                hangLifeEvents.add("onStop")
            }
        }

        /**
         * `onDestroy` is never queued; when `hangUp` is set it runs directly and discards the
         * recorded events so nothing is replayed later. Setting `finished` makes the handler
         * listener drop further ad callbacks.
         */
        override fun onDestroy() {
            if (enabled) {
                lifeLog.logInfo(activityName, "onDestroy")
                adManager.onDestroy()
                finished = true
                if (hangUp) {
                    hangLifeEvents.clear()
                    lifeLog.logInfo(activityName, "onDestroy-hangUp-clean")
                }
            }
            // Cleanup runs even after `closeAD`. The entry stored under this activity's simple
            // name is removed, and dropping the instance from `pendingInstances` keeps
            // `finishInit` from initializing a destroyed activity.
            instances.remove(activityName)
            pendingInstances.remove(this)
            loaders.clear()
            hangLifeEvents.clear()
            closeListeners.clear()
        }

        /**
         * Every show and has method follows this pattern: it returns false before `created`,
         * otherwise it asks `adManager` and logs the result.
         */
        override fun showBanner(): Boolean {
            if (!created) return false
            val success = adManager.showBanner()
            adLog.logInfo(activityName, "callShowBanner", null, success)
            return success
        }

        override fun hideBanner() {
            if (!created) return
            adLog.logInfo(activityName, "callHideBanner")
            adManager.hideBanner()
        }

        override fun hasBanner(): Boolean {
            if (!created) return false
            val has = adManager.hasBanner()
            adLog.logInfo(activityName, "callHasBanner", null, has)
            return has
        }

        fun showInterstitial(): Boolean {
            return showInterstitial { }
        }

        /**
         * The close callback is handed to `adManager` unchanged; the no-argument overload passes
         * one that does nothing.
         */
        override fun showInterstitial(onClose: (adInfo: ADInfo) -> Unit): Boolean {
            if (!created) return false
            val success = adManager.showInterstitial(onClose)
            adLog.logInfo(activityName, "callShowInterstitial", null, success)
            return success
        }

        override fun hasInterstitial(): Boolean {
            if (!created) return false
            val has = adManager.hasInterstitial()
            adLog.logInfo(activityName, "callHasInterstitial", null, has)
            return has
        }

        /**
         * `onAdClose` calls this with no arguments when auto-load is on, which passes an empty
         * list.
         */
        override fun loadAd(vararg types: String) {
            if (!created) return
            adManager.loadTypes(types.toList())
        }

        fun showVideo(): Boolean {
            return showVideo { _, _ -> }
        }

        override fun showVideo(onClose: (adInfo: ADInfo, completed: Boolean) -> Unit): Boolean {
            if (!created) return false
            val success = adManager.showVideo(onClose)
            adLog.logInfo(activityName, "callShowVideo", null, success)
            return success
        }

        override fun hasVideo(): Boolean {
            if (!created) return false
            val has = adManager.hasVideo()
            adLog.logInfo(activityName, "callHasVideo", null, has)
            return has
        }

        override fun showInterstitialVideo(onClose: (adInfo: ADInfo) -> Unit): Boolean {
            if (!created) return false
            val success = adManager.showInterstitialVideo(onClose)
            adLog.logInfo(activityName, "callShowInterstitialVideo", null, success)
            return success
        }

        override fun hasInterstitialVideo(): Boolean {
            if (!created) return false
            val has = adManager.hasInterstitialVideo()
            adLog.logInfo(activityName, "callHasInterstitialVideo", null, has)
            return has
        }

        @CheckResult
        override fun showSplash(
            viewGroup: ViewGroup,
            listener: ADEasySplashListener
        ): Boolean {
            if (!created) {
                return false
            }
            val success = adManager.showSplash(viewGroup, listener)
            adLog.logInfo(activityName, "callShowSplash", null, success)
            return success
        }

        /**
         * Called from the constructor once the SDK is initialized, or from `finishInit` for
         * instances created earlier. Replay comes first, so `adManager` receives the queued
         * `onCreate` and `onResume` before `showPendingSplash`. If `initPlatforms` returns false,
         * queued events stay unplayed.
         */
        internal fun init() {
            val isInit = adManager.initPlatforms(activity)
            if (isInit) {
                hangLifeDown()
                adManager.showPendingSplash()
            }
        }

        /**
         * Most callbacks return early once the activity is finishing or this instance is
         * destroyed; `onAdLoadFail` checks only `isActivityFinish`. Work for the activity
         * implementation is posted to `handler`, so it runs on that looper's thread.
         */
        inner class MyADHandlerListener(override var tag: String) : ADHandlerListener {

            override fun onAdClick(adInfo: ADInfo) {
                if (adImp.isActivityFinish() || finished) {
                    return
                }
                errorLog.logInfo(tag, "onAdClick", adInfo, null)
                handler.post { adImp.onAdClick(adInfo) }
            }

            override fun onAdClose(adInfo: ADInfo, isReward: Boolean) {
                if (adImp.isActivityFinish() || finished) {
                    return
                }
                errorLog.logInfo(tag, "onAdClose", adInfo, "isReward:" + isReward)
                // `lastAdTime` is shared by every activity, so the interval check in `onResume`
                // counts from the most recent ad shown or closed anywhere in the app.
                lastAdTime = System.currentTimeMillis()
                handler.post {
                    adImp.onAdClose(adInfo, isReward)
                    // Walking the indices backwards calls the newest listener first. It also lets
                    // a listener remove itself during its callback without shifting the entries
                    // still to be visited.
                    for (i in closeListeners.indices.reversed()) {
                        closeListeners[i].onAdClose(adInfo, isReward)
                    }
                    if (autoLoad) {
                        loadAd()
                    }
                }
            }

            override fun onAdError(adInfo: ADInfo?, tips: String?) {
                if (adImp.isActivityFinish() || finished) {
                    return
                }
                // An empty code is passed when the ad info is null.
                errorLog.logError(tag, "onAdError-" + ActivityAdHandler.codeName(adInfo?.code ?: ""), adInfo, tips)
                handler.post { adImp.onAdError(adInfo, tips) }
            }

            override fun onAdLoad(create: Boolean, adInfo: ADInfo) {
                if (adImp.isActivityFinish() || finished) {
                    return
                }
                errorLog.logInfo(tag, "onAdLoad", adInfo, ActivityAdHandler.countAllAvailable(adInfo.type))
                handler.post { adImp.onAdLoad(adInfo, create) }
            }

            override fun onAdLoadFail(adInfo: ADInfo?, errorMsg: String?) {
                if (adImp.isActivityFinish()) {
                    return
                }
                errorLog.logError(tag, "onAdLoadFail-" + ActivityAdHandler.codeName(adInfo?.code ?: ""),
                    adInfo, errorMsg)
            }

            override fun onAdShow(adInfo: ADInfo) {
                if (adImp.isActivityFinish() || finished) {
                    return
                }
                lastAdTime = System.currentTimeMillis()
                errorLog.logInfo(tag, "onAdShow", adInfo, null)
                handler.post {
                    adImp.onAdShow(adInfo)
                    for (i in closeListeners.indices.reversed()) {
                        closeListeners[i].onAdShow(adInfo)
                    }
                }
            }

            override fun onAdShowFail(adInfo: ADInfo?, errorMsg: String?) {
                if (adImp.isActivityFinish() || finished) {
                    return
                }
                errorLog.logWarning(tag, "onAdShowFail", adInfo, null)
            }
        }

        @Keep
        inner class ADListener : AdManager.AdListener {
            override fun addAdListener(adEasyAdCloseListener: ADEasyAdCloseListener) {
                closeListeners.add(adEasyAdCloseListener)
            }

            override fun removeAdListener(adEasyAdCloseListener: ADEasyAdCloseListener) {
                closeListeners.remove(adEasyAdCloseListener)
            }
        }
    }

    /**
     * All state here is static for the process and shared by every activity's instance.
     */
    companion object {
        @JvmStatic
        private val instance = ADEasy()
        @JvmStatic
        private val adConfig = AdConfig.adConfig
        @JvmStatic
        private val instances = LinkedHashMap<String, ADEasyInstance>()
        @JvmStatic
        private val pendingInstances = ArrayList<ADEasyInstance>()
        @JvmStatic
        private var parameters: Map<String, OLParameter> = LinkedHashMap()
        @JvmStatic
        private val lifeLog = ADEasyLog.create(0)
        @JvmStatic
        private val adLog = ADEasyLog.create(1)
        @JvmStatic
        private val errorLog = ADEasyLog.create(2)
        @JvmStatic
        private val autoShowLog = ADEasyLog.create(4)
        @JvmStatic
        private var testMode = false
        @JvmStatic
        private var offlineMode = false
        @JvmStatic
        private var lastAdTime = 0L
        @JvmStatic
        private var initialized = false
        /**
         * Passed to Umeng during `init`, so a new value only takes effect if it is set before
         * `init` runs.
         */
        @JvmStatic
        var channel: String = "Order"
        @JvmStatic
        private var umengEnabled = false
        /**
         * Assigned at the start of `init`. Instances read it only after leaving the queued state,
         * which needs `finishInit` and therefore `init`.
         */
        @JvmStatic
        private lateinit var applicationImp: ADEasyApplicationImp
        @JvmStatic
        var isInitActivity = false
            private set

        /**
         * Runs once, when the companion is first used, before `init` or `getInstance`.
         */
        init {
            ADEasyLog.create(3)
            ADEasyLogUtil.setVERSION_NAME("3.2001-t17")
        }

        internal val adCtrlConfig: AdConfig
            get() = adConfig

        @JvmStatic
        val isInit: Boolean
            get() = initialized

        /**
         * Does nothing when the group has no registered config. The weight filter runs only during
         * start-up registration, so a change here does not register or unregister a group.
         */
        @JvmStatic
        fun changeWeight(group: String, weight: Int) {
            val config = adConfig.getAppConfig(group)
            config?.weight = weight
        }

        internal fun isTestMode(): Boolean {
            return testMode
        }

        @JvmStatic
        fun init(context: Application, imp: ADEasyApplicationImp) {
            // Returns at once only after `finishInit` has set `initialized`.
            if (initialized) {
                return
            }
            applicationImp = imp
            PrefsStore.INSTANCE.init(context)
            // The `adEasyDebug` meta-data defaults to true. When it is false, debug logging is
            // turned off and test mode is cleared even if `toTestMode` was called earlier; a null
            // result leaves both untouched.
            val debug = ADEasyTools.getAppMetaData(context, "adEasyDebug", true)
            if (debug != null) {
                setDebug(debug)
                if (!debug) {
                    testMode = false
                }
            }
            DeviceIds.instance.initIds(context)
            umengEnabled =
                ADEasyTools.getAppMetaData(context, "adEasyUmengSwitch", false) ?: false
            // Umeng starts only when its switch meta-data is true, the key is non-empty and a
            // device type is present.
            if (umengEnabled) {
                val umengKey = ADEasyTools.getAppMetaData(context, "adEasyUmengKey", "")
                val deviceType = ADEasyTools.getAppMetaData(context, "adEasyUmengDeviceType", 1)
                val pushSecret = ADEasyTools.getAppMetaData(context, "adEasyUmengPushSecret", "")
                if (!umengKey.isNullOrEmpty() && deviceType != null) {
                    UmengHelper.init(context, umengKey, channel, deviceType, pushSecret)
                }
            }
            // `toOfflineMode` must be called before `init` to skip the online load. A null config
            // from the loader falls back to the per-group configs from `applicationImp`.
            if (!offlineMode) {
                OnlineConfigLoader.loadOLConfig(context) { config ->
                    if (config == null) {
                        initPlatforms(context)
                    } else {
                        initWithConfig(context, config)
                    }
                }
            } else {
                initPlatforms(context)
            }
        }

        @JvmStatic
        fun toOfflineMode() {
            offlineMode = true
        }

        @JvmStatic
        fun toTestMode() {
            testMode = true
        }

        @JvmStatic
        fun setInterstitialTime(intTime: Int) {
            // Writes into the current `insCtrl` object. If `initWithConfig` later replaces that
            // object, a value set before start-up is lost.
            adConfig.insCtrl.intTime = intTime
        }

        @JvmStatic
        fun setInitListener(initListener: ADInitListener) {
            ActivityAdHandler.setInitListener(initListener)
        }

        @JvmStatic
        fun setDebug(isDebug: Boolean) {
            ADEasyLogUtil.setDebug(isDebug)
            adConfig.isDebug = isDebug
        }

        @JvmStatic
        fun exitApp(context: Context) {
            if (umengEnabled) {
                UmengHelper.onKillProcess(context)
            }
            ActivityAdHandler.exitApp()
        }

        @JvmStatic
        fun openLog() {
            ADEasyLogUtil.setDebug(true)
        }

        /**
         * Iterates over a copy because each `init()` can run lifecycle code that changes
         * `pendingInstances`. The list is then cleared and the application is notified once.
         */
        @JvmStatic
        private fun finishInit() {
            initialized = true
            for (instance in ArrayList(pendingInstances)) {
                instance.init()
            }
            pendingInstances.clear()
            applicationImp.onInitAfter()
        }

        @JvmStatic
        private fun initPlatforms(application: Application) {
            // A group is registered only when `applicationImp` supplies a config whose class is
            // present at runtime and whose weight is above zero. For example, a weight of 0 skips
            // `putAppConfig` and `initGroup` for that group.
            for (group in ADInfo.allGroup()) {
                val appConfig = applicationImp.createADAppConfig(group)
                if (appConfig != null
                    && ADEasyTools.containsClass(appConfig.className)
                    && appConfig.weight > 0
                ) {
                    ADEasyLogUtil.i("[putAppConfig]:$group")
                    adConfig.putAppConfig(group, appConfig)
                    ActivityAdHandler.initGroup(application, group)
                }
            }
            finishInit()
        }

        @JvmStatic
        private fun initWithConfig(application: Application, olConfig: OLConfig) {
            // Each app config from the online config is filtered the same way as in
            // `initPlatforms`. Each control section then replaces the local one only when the
            // online config supplies it, so missing sections keep their current values.
            olConfig.toADConfig(application) {
                if (ADEasyTools.containsClass(it.className)
                    && it.weight > 0
                ) {
                    ADEasyLogUtil.i("[initOLConfig][putAppConfig]:" + it.group)
                    adConfig.putAppConfig(it.group, it)
                    ActivityAdHandler.initGroup(application, it.group)
                }
            }
            if (olConfig.insCtrl != null) {
                adConfig.insCtrl = olConfig.insCtrl
            }
            if (olConfig.videoCtrl != null) {
                adConfig.videoCtrl = olConfig.videoCtrl
            }
            if (olConfig.bannerCtrl != null) {
                adConfig.bannerCtrl = olConfig.bannerCtrl
            }
            if (olConfig.splashCtrl != null) {
                adConfig.splashCtrl = olConfig.splashCtrl
            }
            if (olConfig.userOpt != null) {
                adConfig.userOpt = olConfig.userOpt
            }
            if (olConfig.baseCtrl != null) {
                adConfig.baseCtrl = olConfig.baseCtrl
            }
            // Online parameters are replaced as a whole; on the offline or fallback path the map
            // stays empty.
            parameters = olConfig.toParameterMap(application)
            finishInit()
        }

        @JvmStatic
        fun getConfigManager():ConfigManager{
            return ConfigManager(adConfig)
        }

        /**
         * Each call builds a new instance. The map is keyed by simple class name, so a second
         * instance of the same activity class replaces the first entry.
         */
        @JvmStatic
        fun getInstance(
            activity: Activity,
            imp: ADEasyActivityImp
        ): ADEasyInstance {
            val activityInstance = instance.ADEasyInstance(activity, imp)
            instances.put(activity.javaClass.simpleName, activityInstance)
            if (!initialized) {
                pendingInstances.add(activityInstance)
            }
            return activityInstance
        }

        /**
         * Never returns null: a missing key or a null stored value both give `OLParameter(null)`.
         */
        @JvmStatic
        fun getOLParameter(key: String): OLParameter {
            return if (parameters.containsKey(key)) {
                parameters[key] ?: OLParameter(null)
            } else {
                OLParameter(null)
            }
        }
    }
}
