/*
 * Drives ADEasy for the vivo channel under Robolectric: App answers a vivo config carrying a video
 * and a splash code, start() sets the channel and calls init before building the activity, and
 * AdActivity creates its ADEasy instance on first use in onCreate and releases it in onDestroy.
 * Each test idles the main looper so posted ad callbacks run before its assertions, and stop()
 * destroys the activity.
 */
package com.selvinor.adeasy

import android.app.Activity
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.imp.ADEasyActivityImp
import com.selvinor.adeasy.imp.ADEasyApplicationImp
import com.selvinor.adeasy.inner.handler.ActivityAdHandler
import com.selvinor.adeasy.inner.handler.AdHandlerWrapper
import com.selvinor.adeasy.lib.vivo.VIVOHandler
import com.selvinor.adeasy.listener.ADEasySplashListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ADEasyTest {

    /** The application side, as TJApplication gives it: vivo with a video and a splash code. */
    private class App : ADEasyApplicationImp {
        override fun isRemoveAd() = false
        override fun onInitAfter() {}
        /**
         * Any group other than vivo gets null.
         */
        override fun createADAppConfig(group: String): PlatformConfig? =
            if (group == "vivo") AdConfig.createVIVO("media-id").initWeight(1)
                .addParameter("video-code", "video").addParameter("splash-code", "splash") else null
    }

    /** An activity joined to ADEasy the way AppActivity is. */
    class AdActivity : Activity(), ADEasyActivityImp {
        val adEasy by lazy { ADEasy.getInstance(this, this) }
        /**
         * Stays null until a video ad closes, so a test can tell a missing callback from a false
         * one.
         */
        var rewarded: Boolean? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            adEasy.onCreate()
        }

        override fun onDestroy() {
            adEasy.onDestroy()
            super.onDestroy()
        }

        override fun isActivityFinish() = isFinishing
        override fun onCreateBanner(): ViewGroup? = null
        /**
         * Only video closes are recorded; a splash close leaves rewarded as it is.
         */
        override fun onAdClose(aDInfo: ADInfo, isux: Boolean) {
            if (aDInfo.type == "video") rewarded = isux
        }
    }

    private lateinit var controller: ActivityController<AdActivity>

    @Before
    fun start() {
        ADEasy.channel = "vivo"
        ADEasy.init(RuntimeEnvironment.getApplication(), App())
        controller = Robolectric.buildActivity(AdActivity::class.java).setup()
        // Runs whatever init and setup posted to the main looper, so each test starts with nothing
        // pending.
        shadowOf(getMainLooper()).idle()
    }

    @After
    fun stop() {
        controller.destroy()
    }

    @Test
    fun theVivoChannelLoadsVIVOHandlerByItsClassName() {
        // The cast fails unless the active vivo handler is an AdHandlerWrapper; the assertion then
        // requires it to wrap a VIVOHandler.
        val platform = ActivityAdHandler.getActiveHandler("vivo") as AdHandlerWrapper
        assertTrue(platform.handler is VIVOHandler)
    }

    @Test
    fun aSplashThatClosesHandsOnToTheCallersListener() {
        var finished = 0
        assertTrue(controller.get().adEasy.showSplash(FrameLayout(controller.get()), ADEasySplashListener { finished++ }))
        shadowOf(getMainLooper()).idle()
        // Counting rather than flagging also catches a listener called more than once.
        assertEquals(1, finished)
    }

    @Test
    fun aRewardedVideoThatCompletesReachesTheRewardCallback() {
        var completed: Boolean? = null
        assertTrue(controller.get().adEasy.showVideo { _, done -> completed = done })
        shadowOf(getMainLooper()).idle()
        // Completion must reach both the caller's lambda and the activity's onAdClose, with true
        // in each.
        assertEquals(true, completed)
        assertEquals(true, controller.get().rewarded)
    }
}
