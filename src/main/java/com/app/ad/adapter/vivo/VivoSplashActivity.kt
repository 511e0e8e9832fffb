/*
 * Shows a full-screen splash ad in its own activity. show() stores the caller's listener in a
 * companion-level list. It picks the landscape subclass when the launching activity is locked to
 * landscape, and passes the ad id, wxAppId and timeout as intent extras. onCreate reads these
 * back, builds the request and starts loading with an AdCallback. AdCallback forwards each ad
 * event to every stored listener and finishes the activity on failure, timeout or skip. onDestroy
 * empties the listener list.
 */
package com.app.ad.adapter.vivo

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.app.ad.info.AdConfig
import adlistener.SplashListener

open class VivoSplashActivity : AppCompatActivity() {
    companion object {
        /**
         * Shared by all instances and cleared only in onDestroy, so listeners added by several
         * show calls before then all receive every event.
         */
        private val listeners = mutableListOf<SplashListener>()
        fun show(
            activity: Activity,
            adConfig: VivoAdConfig,
            parameter: AdConfig.AdParameter,
            listener: SplashListener
        ) {
            listeners.add(listener)
            // Only the exact SCREEN_ORIENTATION_LANDSCAPE value selects the landscape activity,
            // and any other orientation uses this class.
            val intent: Intent = if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                Intent(activity, VivoSplashLandscapeActivity::class.java)
            } else {
                Intent(activity, VivoSplashActivity::class.java)
            }
            intent.putExtra("code", parameter.adId)
            intent.putExtra("wxAppId", adConfig.getWxAppId())
            intent.putExtra("timeOut", adConfig.getSplashTimeOut())
            activity.startActivity(intent)
        }
    }

    var adLoader: ng.a_2? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mWindowAttributes = window.attributes
        mWindowAttributes.systemUiVisibility = 2050
        window.attributes = mWindowAttributes
        val code = intent.getStringExtra("code")
        val wxAppId = intent.getStringExtra("wxAppId")
        // Falls back to 5 when the extra is missing.
        val timeOut = intent.getIntExtra("timeOut", 5)
        val builder = lf.a_2.a_3(code)
        builder.n(timeOut)
        if (wxAppId != null) {
            builder.v(wxAppId)
        }
        // Splash orientation: 2 for landscape, 1 for portrait
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            builder.t(2)
        } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            builder.t(1)
        }
        // Any requested orientation other than landscape or portrait leaves the orientation unset
        // before the request is built.
        adLoader = ng.a_2(this, AdCallback(), builder.l())
        adLoader?.c()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the listeners of every pending show, not only the one that started this activity.
        listeners.clear()
        adLoader?.a()
        adLoader = null
    }

    inner class AdCallback : ng.b_2 {
        override fun onAdFailed(adError: lf.c_2?) {
            listeners.forEach {
                it.onLoadFail("code=${adError?.a()},msg=${adError?.b()}")
            }
            finish()
        }

        /**
         * A null rootView triggers no onReady and adds no view, so the activity stays open until
         * another callback finishes it.
         */
        override fun onAdReady(rootView: View?) {
            if (rootView != null) {
                listeners.forEach {
                    it.onReady()
                }
                val layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Adds the ad view on top of any existing content, filling the window.
                addContentView(rootView, layoutParams)
            }
        }

        override fun onAdShow() {
            listeners.forEach {
                it.onShow()
            }
        }

        /**
         * A timeout is reported to listeners as onSkip, the same as a user skip.
         */
        override fun onAdTimeOver() {
            listeners.forEach {
                it.onSkip()
            }
            finish()
        }

        override fun onAdSkip() {
            listeners.forEach {
                it.onSkip()
            }
            finish()
        }

        override fun a() {
            listeners.forEach {
                it.onLoad()
            }
        }
    }
}
