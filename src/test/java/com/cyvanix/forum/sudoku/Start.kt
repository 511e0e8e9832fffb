package com.cyvanix.forum.sudoku

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.dialog.NoticeDialog
import app.dialog.PrivacyDialog
import app.util.ServerUtil
import com.cyvanix.forum.sudoku.activity.LauncherActivity
import com.cyvanix.forum.sudoku.activity.TutorialActivity
import com.cyvanix.forum.sudoku.activity.index.IndexActivity
import com.facebook.internal.FacebookInitProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.io.File
import java.time.Duration

/**
 * The start (not part of the normal test run): `mvn -B -q test -Dtest=Start`. Brings up the server
 * stand-in on 127.0.0.1, lets Robolectric create the app from its manifest, starts LauncherActivity
 * and runs it as a user would (privacy accepted, tutorial skipped) until IndexActivity shows,
 * printing each screen and writing a PNG of it to target/screens/ in Robolectric's native
 * graphics mode; where that mode has no library for this machine, it says so and writes none.
 */
@RunWith(Start.Runner::class)
class Start {
    class Runner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
        companion object {
            init {
                if (native) System.setProperty("robolectric.graphicsMode", "NATIVE")
            }
        }
    }

    @Test
    fun start() {
        ServerUtil.changeHost("127.0.0.1:${StubServer.start(0)}")
        if (!native) println("No native graphics library for ${System.getProperty("os.name")}/${System.getProperty("os.arch")} on the class path: no PNGs")
        try {
            run { activity ->
                println("Screen: ${activity.javaClass.simpleName}")
                if (native) try { png(activity) } catch (e: Throwable) { println("  no PNG: $e") }
            }
        } finally {
            StubServer.stop()
        }
    }

    companion object {
        /** Whether a native runtime for this machine is on the class path: android-all's own, or nativeruntime-dist-compat's. */
        private val native = System.getProperty("os.name").lowercase().let { if (it.startsWith("mac")) "mac" else if (it.startsWith("win")) "windows" else "linux" }
            .let { os -> "native/$os/" + System.getProperty("os.arch").replace("amd64", "x86_64") + "/" }
            .let { dir -> listOf("libandroid_runtime", "librobolectric-nativeruntime", "robolectric-nativeruntime")
                .any { lib -> listOf(".so", ".dylib", ".dll").any { Start::class.java.classLoader.getResource(dir + lib + it) != null } } }

        private fun png(activity: Activity) {
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))       // starts the lists' entry animations, which a drawing outside a frame holds at their start:
            fun end(v: View) { v.clearAnimation(); if (v is ViewGroup) for (i in 0 until v.childCount) end(v.getChildAt(i)) }
            end(view)
            view.draw(Canvas(bitmap.apply { eraseColor(0) }))
            val file = File("target/screens/${activity.javaClass.simpleName}.png")
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  -> $file")
        }

        /** Runs the main looper, and the background threads beside it, until [done] holds or [ms] have passed. */
        fun until(ms: Long = 10_000, done: () -> Boolean): Boolean {
            val end = System.currentTimeMillis() + ms
            while (!done() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(10)
            }
            return done()
        }

        /** Starts LauncherActivity and runs the app until IndexActivity shows; [onScreen] sees each screen reached. */
        fun run(onScreen: (Activity) -> Unit): IndexActivity {
            Robolectric.setupContentProvider(FacebookInitProvider::class.java)   // as Android creates the manifest's providers
            var activity: Activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().windowFocusChanged(true).get()
            onScreen(activity)
            val end = System.currentTimeMillis() + 30_000
            while (activity !is IndexActivity) {
                check(System.currentTimeMillis() < end) { "stuck at ${activity.javaClass.simpleName}" }
                when (val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }) {  // as a user answers them
                    is PrivacyDialog -> "PrivacyDialog" to dialog.findViewById<View>(R.id.fw_dialog_win_bt_continue)
                    is NoticeDialog -> "NoticeDialog" to dialog.findViewById<View>(R.id.fw_dialog_win_bt_cancel)
                    else -> null
                }?.let { (name, button) -> println("Dialog: $name"); button.performClick() }
                if (activity is TutorialActivity) activity.findViewById<View>(R.id.tvSkip).performClick()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(5)
                val next = shadowOf(activity).nextStartedActivity?.takeIf { it.component != null } ?: continue  // not the permission request
                @Suppress("UNCHECKED_CAST")
                activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
                    .setup().windowFocusChanged(true).get()
                until(1000) { false }   // its first server answers
                onScreen(activity)
            }
            return activity
        }
    }
}
