package com.cyvanix.forum.sudoku.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import app.util.ServerUtil
import com.cyvanix.forum.sudoku.msg.request.UserLoginRequest
import com.cyvanix.forum.sudoku.msg.response.UserLoginResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.database.TJDataBaseHelper
import com.cyvanix.framework.utils.OKHttpUtil
import com.cyvanix.framework.utils.RxJavaUtil
import com.cyvanix.framework.utils.Tools
import com.facebook.FacebookSdk
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor
import okhttp3.OkHttpClient

/** What the screen tests share: the server stand-in, a quick-login user, waiting, following a screen's start. */
object ScreenTests {
    fun startServer() {
        ServerUtil.changeHost("127.0.0.1:${StubServer.start(0)}")
        // what Android does at start through the manifest's FacebookInitProvider (LoginEasy's Facebook sign-in needs it)
        if (!FacebookSdk.isInitialized()) @Suppress("DEPRECATION") FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication())
        TJDataBaseHelper.destroy()   // a fresh start opens this test's database, not an earlier test's
        // and the last tap of an earlier test (another clock) must not hold back the first tap here
        Tools::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
    }

    /**
     * Lets the screens' own work end before the server goes: until no HTTP call and no background task of the
     * app has run for a while, the main looper runs what they post. Left running, that work answers into the next
     * test, whose database and screens it is not meant for.
     */
    fun stopServer() {
        fun field(cls: Class<*>, name: String) = cls.getDeclaredField(name).apply { isAccessible = true }.get(null)
        val http = (field(OKHttpUtil::class.java, "client") as OkHttpClient).dispatcher()
        val io = field(RxJavaUtil::class.java, "IO") as ThreadPoolExecutor
        var quiet = 0
        runUntil(10_000) { if (http.runningCallsCount() == 0 && io.activeCount == 0) quiet++ else quiet = 0; quiet > 10 }
        StubServer.stop()
    }

    /** Runs the main looper until [until] holds: server answers come from a background thread. */
    fun runUntil(millis: Long = 5000, until: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))   // screens also post delayed steps
            Thread.sleep(5)
        }
        return until()
    }

    /** Quick login by name (type 1), storing what the app's quick login stores; returns the user's id. */
    fun login(name: String): Int {
        AppConfigUtil.USER_CODE.set(null)
        var id = 0
        UIGoHttp.go(UserLoginRequest().apply { setInfo(name, null, 1) }, UserLoginResponse::class.java) {
            AppConfigUtil.USER_CODE.set(it.infoFirst!!.code)
            AppConfigUtil.USER_ID.set(it.infoFirst!!.id)
            AppConfigUtil.USER_NAME.set(name)
            AppConfigUtil.USER_TYPE.set(1)
            id = it.infoFirst!!.id
        }
        runUntil { id != 0 }
        return id
    }

    /** A user's tap: later than the last, as the screens refuse taps closer than Tools.CLICK_INTERVAL. */
    fun click(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        check(view.performClick())
    }

    /** Starts the screen that [from] last asked for, with the intent it built. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        check(intent.component!!.className == cls.name) { "started ${intent.component}" }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}
