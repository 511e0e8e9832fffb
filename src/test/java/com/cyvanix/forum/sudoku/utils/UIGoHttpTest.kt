package com.cyvanix.forum.sudoku.utils

import android.os.Looper
import app.util.ServerUtil
import com.cyvanix.forum.sudoku.msg.request.NullRequest
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.framework.base.BaseApplication
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class UIGoHttpTest {
    private val server = MockWebServer()
    /**
     * Both callbacks add to this list, and a failure with a null response records "fail:null".
     */
    private val done = ArrayList<String>()

    @Before
    fun setUp() {
        BaseApplication.init(RuntimeEnvironment.getApplication())
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ServerUtil.changeHost("127.0.0.1:${server.port}")
    }

    @After
    fun tearDown() = server.shutdown()

    private fun answer(vararg bodies: String) = bodies.forEach { server.enqueue(MockResponse().setBody(it)) }

    /**
     * A minimal JSON answer, with random set to -1 unless given.
     */
    private fun reply(resultCode: String, random: Int = -1) = """{"resultCode":"$resultCode","random":$random,"data":[]}"""

    /** Sends a request as the screens do, then runs the main looper until [until] holds. */
    private fun go(request: NullRequest = NullRequest("user", "get"), until: () -> Boolean = { done.isNotEmpty() }) {
        UIGoHttp.go(request, NullResponse::class.java, { done.add("ok") }, { done.add("fail:${it?.resultCode}") })
        // Waits up to 5 s for the callback.
        runUntil(5000, until)
    }

    private fun runUntil(millis: Long, until: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        // Stops on the condition or the deadline, whichever comes first. It never fails by itself,
        // so callers assert afterwards. Idling between checks lets work queued on the main looper
        // run.
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * takeRequest returns requests in the order they arrived, so successive calls walk through
     * them.
     */
    private fun sent() = JsonParser.parseString(server.takeRequest().body.readUtf8()).asJsonObject

    @Test
    fun okReachesTheCallbackAndStoresRandom() {
        answer(reply("ok", 7))
        go()
        assertEquals(listOf("ok"), done)
        assertEquals(7, AppConfigUtil.USER_RANDOM.get<Int>())
    }

    @Test
    fun userErrorIsBroadcastAndFails() {
        answer(reply("user_error"))
        go()
        assertEquals(listOf("fail:user_error"), done)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.any { it.action == "go_user_error" })
    }

    @Test
    fun aTimeOutIsRetriedOnceWithTheStoredCredentials() {
        val request = NullRequest("user", "get")
        AppConfigUtil.USER_TOKEN.set("tk")
        AppConfigUtil.USER_OPENID.set("oid")
        AppConfigUtil.USER_CODE.set("uc")
        answer(reply("user_time_out"), reply("ok"))
        go(request)
        assertEquals(listOf("ok"), done)
        // The first send carries no token. Only the retry adds token, openId and userCode from
        // storage.
        assertFalse(sent().has("token"))
        val retry = sent()
        assertEquals(listOf("tk", "oid", "uc"), listOf("token", "openId", "userCode").map { retry[it].asString })

        done.clear()
        answer(reply("user_time_out"), reply("user_time_out"), reply("ok"))
        // The first part made 2 requests. Here the first send and its retry make 4, and the queued
        // ok is never fetched.
        go { server.requestCount == 4 }
        // Another 300 ms of idling gives any late request or callback time to show up before
        // counting.
        runUntil(300) { false }
        assertEquals(4, server.requestCount)  // a second time-out is not retried and reaches neither callback
        assertEquals(emptyList<String>(), done)
    }

    @Test
    fun anEmptyOrBrokenBodyFailsWithNull() {
        answer("", "", "{broken")
        go { done.size == 1 }
        go { done.size == 2 }
        assertEquals(listOf("fail:null", "fail:null"), done)
        // Two calls but three requests: one failing answer was followed by another request, yet
        // each call still ends in exactly one fail:null.
        assertEquals(3, server.requestCount)
    }
}
