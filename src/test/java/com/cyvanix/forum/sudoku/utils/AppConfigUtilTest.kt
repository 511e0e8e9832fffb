/*
 * Checks the stored app settings: the values a fresh install reads, and that set values land in
 * the app_config shared preferences under the key's own name. It also checks that requests pick up
 * the stored user code and random and drop the code once it is cleared. The token is stored
 * encoded by setEncryption and read back as plain text by getDecrypt.
 */
package com.cyvanix.forum.sudoku.utils

import android.content.Context
import com.cyvanix.forum.sudoku.msg.request.NullRequest
import com.cyvanix.framework.base.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppConfigUtilTest {
    @Before
    fun init() {
        // Settings are read through the application, so it is set up before each test.
        BaseApplication.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun aFreshInstallStartsFromTheFirstRunValuesAndKeepsWhatIsSet() {
        assertEquals("0.0.0", AppConfigUtil.IS_FIRST_VERSION.get())   // LauncherActivity's first-version check
        assertTrue(AppConfigUtil.IS_FIRST_TUTORIAL.get())              // first run goes to the tutorial
        assertEquals(-1L, AppConfigUtil.SUDOKU_CONFIG_LAST_TIME.get()) // first sync asks for every record
        AppConfigUtil.GAME_CONFIG_KEY_BOARD_ALPHA.set(0.5f)
        AppConfigUtil.USER_COIN.set(120)
        val stored = RuntimeEnvironment.getApplication().getSharedPreferences("app_config", Context.MODE_PRIVATE)
        // The preference key is the setting's own name, and a float setting is stored as a float.
        assertEquals(0.5f, stored.getFloat("GAME_CONFIG_KEY_BOARD_ALPHA", 0f))
        assertEquals(120, AppConfigUtil.USER_COIN.get<Int>())
        AppConfigUtil.USER_COIN.set(null)
        // Reading an Int setting that was cleared with null gives 0, not null.
        assertEquals(0, AppConfigUtil.USER_COIN.get())
    }

    @Test
    fun requestsCarryTheStoredUserUntilLogoutAndTheTokenIsKeptEncoded() {
        AppConfigUtil.USER_CODE.set("u-1")
        AppConfigUtil.USER_RANDOM.set(42)
        val json = NullRequest("user", "get").toString()
        // The JSON is used as the failure message, so a mismatch shows what was actually sent.
        assertTrue(json, json.contains("\"userCode\":\"u-1\"") && json.contains("\"random\":42"))
        AppConfigUtil.USER_CODE.set(null)                               // UserHelper.logout
        // Once the code is cleared, the field is left out of the request entirely.
        assertFalse(NullRequest("user", "get").toString().contains("userCode"))

        AppConfigUtil.USER_TOKEN.setEncryption("abc")
        // get returns the stored encoded text, and getDecrypt turns it back into the plain token.
        assertEquals("YWJj", AppConfigUtil.USER_TOKEN.get())            // what UIGoHttp sends on a retry
        assertEquals("abc", AppConfigUtil.USER_TOKEN.getDecrypt())
        AppConfigUtil.USER_TOKEN.setEncryption(null)
        assertNull(AppConfigUtil.USER_TOKEN.getDecrypt())
    }
}
