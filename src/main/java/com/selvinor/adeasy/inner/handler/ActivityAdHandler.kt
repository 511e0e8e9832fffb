/*
 * Shows ads for each activity, keeping shared registries in a companion object keyed by ad group,
 * by activity class name and by ad code. onCreate wraps the activity's listener and pushes the
 * handler onto its group's stack, whose last entry is the active handler; onDestroy undoes this.
 * loadAd turns each ad parameter into a LoadAdTask in a per-activity TaskQueue, which later calls
 * the platform's onLoadAd; platform callbacks come back through AdListenerImpl, reach the matching
 * ListenerWrapper, and there complete the queued task and update per-code error counts that decide
 * whether a code may be queued again. Show calls pick one parameter at random by weight and post
 * the platform call to the main thread.
 */
package com.selvinor.adeasy.inner.handler

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup

import androidx.annotation.CallSuper

import com.selvinor.adeasy.base.handler.BaseAdHandler
import com.selvinor.adeasy.base.imp.BaseHandlerImp
import com.selvinor.adeasy.base.imp.PlatformHandlerImp
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.base.listener.ADHandlerListener
import com.selvinor.adeasy.base.listener.ADInitListener
import com.selvinor.adeasy.base.listener.BaseAdHandlerListener
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.selvinor.adeasy.inner.config.TaskQueue

abstract class ActivityAdHandler(activity: Activity) : BaseHandlerImp, PlatformHandlerImp {

    companion object {
        private val adConfig = AdConfig.adConfig
        /**
         * Group name to a stack of handlers; the last entry is the one getActiveHandler returns.
         */
        private val activityGroups = mutableMapOf<String, MutableList<ActivityAdHandler>>()
        /**
         * Keyed by activity tag, so a second activity of the same class replaces the first one's
         * listener.
         */
        private val listeners = mutableMapOf<String, ADHandlerListener>()
        private val taskConsoles = mutableMapOf<String, TaskQueue<ConsoleTask>>()
        /**
         * Failure counts per ad code, shared by all groups and activities; canRetry compares them
         * with the configured maximum.
         */
        private val errorCounts = mutableMapOf<String, Int>()

        fun getActiveHandler(group: String): ActivityAdHandler? {
            synchronized(activityGroups) {
                val handlers = activityGroups[group]
                if (!handlers.isNullOrEmpty()) {
                    return handlers.last()
                }
                return null
            }
        }

        /**
         * The platform handler's callbacks are routed to an AdListenerImpl of the new wrapper, so
         * they reach that wrapper's listeners; null is returned when the base handler gives none
         * for the group.
         */
        fun createHandler(group: String, activity: Activity): ActivityAdHandler? {
            val handler = BaseAdHandler.Companion().createHandler(group)
            return handler?.let {
                val activityHandler = AdHandlerWrapper(it, activity)
                it.setAdListener(activityHandler.AdListenerImpl(group))
                return activityHandler
            }
        }


        fun initGroup(context: Application, group: String) {
            BaseAdHandler.Companion().initApplication(group, context)
        }

        fun setInitListener(listener: ADInitListener) {
            BaseAdHandler.Companion().setInitListener(listener)
        }

        /**
         * An absent code starts at 0, so its first failure stores 1.
         */
        private fun incrementErrorCount(code: String) {
            var count = errorCounts[code] ?: 0
            count++
            errorCounts[code] = count
        }

        private fun getErrorCount(code: String): Int {
            return errorCounts[code] ?: 0
        }

        private fun removeErrorCount(code: String) {
            errorCounts.remove(code)
        }

        fun clearErrorCounts() {
            errorCounts.clear()
        }

        /**
         * Drops every registry when the app exits: handlers, listeners, queued loads, error counts
         * and the platforms' init listeners.
         */
        fun exitApp() {
            synchronized(activityGroups) { activityGroups.clear() }
            listeners.clear()
            synchronized(taskConsoles) {
                taskConsoles.values.forEach { it.clear() }
                taskConsoles.clear()
            }
            clearErrorCounts()
            BaseAdHandler.Companion().destroy()
        }

        /**
         * With maxErrorNum 3, a code that has failed 0, 1 or 2 times is queued again; after the
         * third counted failure it is skipped until a successful load removes its count or the
         * counts are cleared.
         */
        private fun canRetry(code: String): Boolean {
            return getErrorCount(code) < adConfig.baseCtrl.maxErrorNum
        }

        /**
         * Sums over the active handler of every group; handlers lower in a stack are not counted.
         */
        fun countAllAvailable(type: String): Int {
            var count = 0
            activityGroups.keys.forEach {
                val handlers = activityGroups[it]
                if (!handlers.isNullOrEmpty()) {
                    count += handlers.last().countAvailable(type)
                }
            }
            return count
        }

        /**
         * The name configured for an ad code, or the code itself when it has none.
         */
        fun codeName(code: String): String {
            // The first platform config, in map order, whose parameter for the code has a non-null
            // name wins.
            for (config in adConfig.adAppConfigMap.values) {
                config.findParameter(code)?.name?.let { return it }
            }
            return code
        }

        private val log = ADEasyLog.create(200)

        fun createADInfo(
            parameter: PlatformConfig,
            adParameter: AdParameter,
            name: String?,
            id: String?
        ): ADInfo {
            val adInfo = ADInfo()
            adInfo.type = adParameter.type
            adInfo.code = adParameter.code
            adInfo.name = name
            adInfo.id = id
            adInfo.group = parameter.group
            return adInfo
        }

        fun createADInfo(
            parameter: PlatformConfig,
            type: String,
            code: String?,
            name: String?,
            id: String?
        ): ADInfo {
            val adInfo = ADInfo()
            adInfo.type = type
            adInfo.code = code
            adInfo.name = name
            adInfo.group = parameter.group
            adInfo.id = id
            return adInfo
        }
    }

    /**
     * The activity's class simple name, so two live instances of one activity class share a
     * listener slot and a task console.
     */
    lateinit var activityTag: String
    private val mainHandler = Handler(Looper.getMainLooper())
    private var activity: Activity? = activity
    /**
     * Set only by attachBanner; while it is null, showBanner returns false.
     */
    private var bannerContainer: ViewGroup? = null

    init {
        activityTag = activity::class.java.simpleName
    }

    fun createADInfo(
        adParameter: AdParameter,
        name: String? = null,
        id: String? = null
    ): ADInfo {
        return createADInfo(getConfig(), adParameter, name, id)
    }

    fun createADInfo(
        type: String,
        code: String?,
        name: String? = null,
        id: String? = null
    ): ADInfo {
        return createADInfo(getConfig(), type, code, name, id)
    }

    /**
     * Every configured banner parameter gets its own onCreateBanner call on the same container.
     */
    fun attachBanner(activity: Activity, container: ViewGroup) {
        bannerContainer = container
        val parameters = getConfig().parameterValues("banner")
        if (parameters.isNotEmpty()) {
            parameters.forEach { onCreateBanner(activity, container, it) }
        }
    }

    fun onSplashDone(success: Boolean) {
    }

    /**
     * Calls [doSomeThing] for the listeners of this activity; with [hasCheck] only when this
     * activity is the active one of the group.
     */
    fun forEachListener(hasCheck: Boolean = true, doSomeThing: (ADHandlerListener) -> Unit) {
        // Only listeners whose tag equals this handler's activity tag are called; with hasCheck
        // the activity must also be the top of its group's stack, e.g. with handlers A then B in
        // one group, callbacks through A reach nobody until B is removed.
        for (listener in listeners.values) {
            if (listener.tag == activityTag) {
                if (!hasCheck || listener.tag == getActiveHandler(getConfig().group)?.activityTag) {
                    doSomeThing(listener)
                }
            }
        }
    }

    /**
     * Counts parameters of the type whose ad is loaded; a type with no parameters gives 0.
     */
    fun countAvailable(type: String): Int {
        var count = 0
        getConfig().parameterValues(type).forEach {
            val hasAd = onHasAd(it)
            if (hasAd) {
                count++
            }
        }
        return count
    }

    @CallSuper
    override fun hasAd(type: String): Boolean {
        getConfig().parameterValues(type).forEach {
            val hasAd = onHasAd(it)
            if (hasAd) {
                return true
            }
        }
        return false
    }

    @CallSuper
    override fun loadAd(activity: Activity, vararg types: String) {
        // Without a network nothing is queued and only an error is logged.
        if (!ADEasyTools.isNetworkConnected(activity)) {
            log.logError("Network not available!")
            return
        }
        if (types.isNotEmpty()) {
            types.forEach { loadAdType(it) }
        } else {
            // With no types given, all four are requested in this order; splash is not among them.
            loadAdType("video")
            loadAdType("ins")
            loadAdType("ins_video")
            loadAdType("banner")
        }
    }

    /**
     * A disabled switch skips the type; if any parameter of the type already has an ad nothing is
     * queued; otherwise each parameter whose code is under the error limit gets a task.
     */
    private fun loadAdType(type: String) {
        when (type) {
            "ins", "ins_video" -> if (!adConfig.insCtrl.`switch`) {
                return
            }

            "video" -> if (!adConfig.videoCtrl.`switch`) {
                return
            }
        }
        if (!hasAd(type)) {
            log.logInfo(activityTag, "callLoadAd", null, "${getConfig().group}:$type")
            getConfig().parameterValues(type).forEach {
                if (canRetry(it.code)) {
                    val loadTask = LoadAdTask(it)
                    getTaskConsole().addTask(loadTask)
                } else {
                    log.logInfo(
                        activityTag,
                        "callLoadAd-ignore",
                        null,
                        "${getConfig().group}:$type:${it.code}"
                    )
                }
            }
        }
    }

    override fun onInitActivity(activity: Activity) {
    }

    @CallSuper
    override fun onResume(activity: Activity) {
        super<BaseHandlerImp>.onResume(activity)
    }

    @CallSuper
    override fun onCreate(activity: Activity, listener: ADHandlerListener) {
        this.activity = activity
        activityTag = activity::class.java.simpleName
        listeners[activityTag] = ListenerWrapper(listener)
        val handlers = activityGroups.getOrPut(getConfig().group) {
            mutableListOf()
        }
        handlers.add(this)
    }

    @CallSuper
    override fun onDestroy(activity: Activity) {
        this.activity = null
        listeners.remove(activityTag)
        bannerContainer?.removeAllViews()
        synchronized(activityGroups) {
            val handlers = activityGroups[getConfig().group]
            if (!handlers.isNullOrEmpty()) {
                val index = handlers.size - 1
                if (index >= 0) {
                    if (handlers[index].activityTag == activityTag) {
                        handlers.removeAt(index)
                    }
                }
            }
        }
        // Drops this tag's pending loads; a later getTaskConsole call builds a fresh queue.
        synchronized(taskConsoles) {
            taskConsoles[activityTag]?.clear()
            taskConsoles.remove(activityTag)
        }
    }

    @CallSuper
    override fun showBanner(activity: Activity): Boolean {
        if (!adConfig.bannerCtrl.`switch`) {
            return false
        }
        bannerContainer?.let { container ->
            mainHandler.post { container.removeAllViews() }
            return showWeightedAd(
                activity,
                getConfig().parameterValues("banner"),
                true
            ) {
                mainHandler.post {
                    onShowBanner(activity, container, it)
                }
            }
        }
        return false
    }

    @CallSuper
    override fun hideBanner(activity: Activity) {
        bannerContainer?.removeAllViews()
        onHideBanner()
    }

    /**
     * Only interstitial and video types have switches checked here; any other type goes straight
     * to the weighted pick.
     */
    override fun showAd(activity: Activity, type: String): Boolean {
        when (type) {
            "ins", "ins_video" -> if (!adConfig.insCtrl.`switch`) {
                return false
            }

            "video" -> if (!adConfig.videoCtrl.`switch`) {
                return false
            }
        }
        return showWeightedAd(activity, getConfig().parameterValues(type)) {
            log.logInfo("[showAdParameter][${it.type}]:${it.code}")
            mainHandler.post { onShowAd(activity, it) }
        }
    }

    /**
     * onSplashDone(true) runs in the same posted block, right after onShowSplash returns.
     */
    override fun showSplash(activity: Activity, parent: ViewGroup): Boolean {
        if (!adConfig.splashCtrl.`switch`) {
            return false
        }
        return showWeightedAd(activity, getConfig().parameterValues("splash"), true) {
            mainHandler.post {
                log.logInfo("[showAdParameter][${it.type}]:${it.code}")
                onShowSplash(activity, parent, it)
                onSplashDone(true)
            }
        }
    }

    /**
     * Picks a parameter at random by weight; with [next], a pick without a loaded ad is
     * dropped and the pick is repeated among the rest.
     */
    private fun showWeightedAd(activity: Activity, list: List<AdParameter>, next: Boolean = true, callback: (AdParameter) -> Unit): Boolean {
        val bf = mutableListOf<AdParameter>()
        bf.addAll(list)
        var total = 0
        list.forEach { total += it.weight }
        val target = (Math.random() * total).toInt()
        var temp = 0
        list.forEach {
            temp += it.weight
            if (target < temp) {
                if (next && !onHasAd(it)) {
                    bf.remove(it)
                    return showWeightedAd(activity, bf, next, callback)
                } else {
                    callback(it)
                }
                return true
            }
        }
        return false
    }

    /**
     * Receives the platform handler's callbacks and hands each to this activity's listeners as an
     * ADInfo built from the parameter.
     */
    inner class AdListenerImpl(private val group: String) : BaseAdHandlerListener {

        override fun onAdClick(parameter: AdParameter) {
            forEachListener { it.onAdClick(createADInfo(parameter)) }
        }

        override fun onAdLoad(parameter: AdParameter) {
            // Loads are delivered without the active check, so an activity in the background still
            // learns its ad is ready.
            forEachListener(false) {
                it.onAdLoad(it.tag == activityTag, createADInfo(parameter))
            }
        }

        override fun onAdLoadFail(parameter: AdParameter, ex: String?) {
            forEachListener { it.onAdLoadFail(createADInfo(parameter), ex) }
        }

        override fun onAdShow(parameter: AdParameter) {
            forEachListener { it.onAdShow(createADInfo(parameter)) }
        }

        override fun onAdShowFail(parameter: AdParameter, ex: String?) {
            forEachListener { it.onAdShowFail(createADInfo(parameter), ex) }
        }

        override fun onAdClose(parameter: AdParameter, jump: Boolean) {
            forEachListener { listener ->
                listener.onAdClose(createADInfo(parameter), jump)
            }
        }

        /**
         * With no parameter, the ADInfo has type "video" and the group name as its code.
         */
        override fun onAdError(parameter: AdParameter?, msg: String?) {
            forEachListener { listener ->
                listener.onAdError(
                    if (parameter == null) createADInfo(
                        "video",
                        group
                    ) else createADInfo(parameter), msg
                )
            }
        }

        /**
         * A reload request from the platform goes to the group's active handler with the default
         * types; nothing happens if there is no active handler or its activity is gone.
         */
        override fun loadAd() {
            getActiveHandler(group)?.apply {
                activity?.let {
                    loadAd(it)
                }
            }
        }
    }

    /**
     * Forwards every callback to the wrapped listener, then does the queue and error bookkeeping
     * that load results need.
     */
    private inner class ListenerWrapper(private val listener: ADHandlerListener) :
        ADHandlerListener {
        override var tag: String
            get() = listener.tag
            set(value) {
                listener.tag = value
            }

        override fun onAdClick(info: ADInfo) {
            listener.onAdClick(info)
        }

        override fun onAdShow(info: ADInfo) {
            listener.onAdShow(info)
        }

        override fun onAdShowFail(info: ADInfo?, ex: String?) {
            listener.onAdShowFail(info, ex)
        }

        override fun onAdError(info: ADInfo?, msg: String?) {
            listener.onAdError(info, msg)
            info?.apply {
                val code = info.code
                // Errors are counted only while the network is up, so offline failures do not use
                // up a code's retries.
                if(code!=null && activity?.let { ADEasyTools.isNetworkConnected(it) }==true){
                    incrementErrorCount(code)
                }
            }
        }

        override fun onAdLoadFail(info: ADInfo?, ex: String?) {
            listener.onAdLoadFail(info, ex)
            info?.apply {
                info.code?.let {
                    // The code is the task's group, so the queue can finish the LoadAdTask queued
                    // for this code.
                    getTaskConsole().completeTask(it)
                    if(activity?.let { ADEasyTools.isNetworkConnected(it) }==true){
                        incrementErrorCount(it)
                    }
                }

            }

        }

        override fun onAdLoad(hasAd: Boolean, info: ADInfo) {
            listener.onAdLoad(hasAd, info)
            info.code?.let {
                getTaskConsole().completeTask(it)
                // A successful load resets the code's failures, letting it be queued again after
                // earlier errors.
                removeErrorCount(it)
            }
        }

        override fun onAdClose(info: ADInfo, jump: Boolean) {
            listener.onAdClose(info, jump)
        }
    }

    abstract class ConsoleTask : TaskQueue.Task2()

    /**
     * The console is created on first use per activity tag; the group limits are set again on
     * every call, so current config values always apply.
     */
    private fun getTaskConsole(): TaskQueue<ConsoleTask> {
        val console: TaskQueue<ConsoleTask>
        if (taskConsoles.containsKey(activityTag)) {
            console = taskConsoles[activityTag]!!
        } else {
            console = TaskQueue(5000L)
            taskConsoles[activityTag] = console
        }
        console.setGroupLimit("ins", adConfig.insCtrl.maxFill)
        console.setGroupLimit("ins_video", adConfig.insCtrl.maxFill)
        console.setGroupLimit("video", adConfig.videoCtrl.maxFill)
        console.setGroupLimit("banner", adConfig.bannerCtrl.maxFill)
        return console
    }

    inner class LoadAdTask(val parameter: AdParameter) : ConsoleTask() {
        init {
            // The code is used as the task group so completeTask(code) in ListenerWrapper matches
            // it.
            group = parameter.code
            id = parameter.type
        }

        /**
         * Checked again when the task runs, since the activity may be finishing or the ad may have
         * loaded after the task was queued; a destroyed activity leaves nothing to run.
         */
        override fun execute() {
            activity?.apply {
                if (!isFinishing) {
                    if (!onHasAd(parameter)) {
                        onLoadAd(this, parameter)
                    }
                }
            }
        }

        /**
         * Only logs; no load is stopped and no error is counted.
         */
        override fun cancel() {
            ADEasyLogUtil.i("[TaskConsole] timeOut:${this@ActivityAdHandler.tag},${parameter.type}")
        }
    }
}
