package app.util

import android.graphics.Bitmap
import com.cyvanix.framework.base.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ServerUtilTest {
    @Before
    fun init() {
        BaseApplication.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun theServerAddressFollowsTheHostSetting() {
        assertEquals("http://api.example/sudoku", ServerUtil.url)
        ServerUtil.changeHost("127.0.0.1:8123")
        assertEquals("http://127.0.0.1:8123/sudoku", ServerUtil.url)
        assertEquals("http://127.0.0.1:8123/time", ServerUtil.TIME_URL)
        ServerUtil.changeHost("")              // ChangeIpDialog with an empty field
        assertEquals("http://api.example/sudoku", ServerUtil.url)
        ServerUtil.changeHost("127.0.0.1:8123")
        ServerUtil.reset()                     // LauncherActivity after a failed notice request
        assertEquals("http://api.example/sudoku", ServerUtil.url)
    }

    @Test
    fun aChosenBackgroundIsShownUntilCleared() {
        assertNull(ServerUtil.getThemeBgBitmap())
        assertNull(ServerUtil.getThemeBitmap())
        File(ServerUtil.getBgPath()).outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        val shown = ServerUtil.themeBgBitmap(null)
        assertNotNull(shown)
        assertSame(shown, ServerUtil.getThemeBitmap())
        ServerUtil.clearThemeBg()
        assertNull(ServerUtil.getThemeBgBitmap())
        assertNull(ServerUtil.getThemeBitmap())
    }
}
