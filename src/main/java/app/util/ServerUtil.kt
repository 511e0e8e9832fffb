package app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.framework.base.BaseApplication
import java.io.File

/**
 * Addresses of the game's server, built from the host setting (AppConfigUtil.SERVER_HOST) that
 * changeHost sets and reset clears; and the custom theme background, kept as files in the app's
 * storage.
 */
object ServerUtil {
    private const val DEFAULT_HOST = "api.example"

    private val host: String
        get() = AppConfigUtil.SERVER_HOST.get().takeUnless { it.isNullOrEmpty() } ?: DEFAULT_HOST

    /** Where every request of UIGoHttp is posted. */
    val url: String
        get() = "http://$host/sudoku"

    /** Answers the server's time as bare milliseconds. */
    val TIME_URL: String
        get() = "http://$host/time"

    /** The STS auth server of the avatar upload. */
    val ossAuthServerUrl: String
        get() = "http://$host/oss/auth"

    /** The OSS endpoint of the avatar upload: the set host when there is one, else Aliyun's. */
    val ossEndpoint: String
        get() = AppConfigUtil.SERVER_HOST.get().takeUnless { it.isNullOrEmpty() } ?: "oss-cn-shenzhen.aliyuncs.com"

    /** [host] is a name or an address, optionally with ":port"; an empty one means the default. */
    fun changeHost(host: String) {
        AppConfigUtil.SERVER_HOST.set(host)
    }

    /** Back to the default host. */
    fun reset() {
        AppConfigUtil.SERVER_HOST.set(null)
    }

    private var themeBitmap: Bitmap? = null

    private fun file(name: String) = File(BaseApplication.context.filesDir, name)

    /** The picture the user chose, before blurring. */
    fun getBgPath(): String = file("theme_bg.jpg").absolutePath

    /** Where the cropper writes its result. */
    fun getCropPath(): String = File(BaseApplication.context.cacheDir, "theme_crop.jpg").absolutePath

    private fun decode(file: File): Bitmap? = if (file.exists()) BitmapFactory.decodeFile(file.absolutePath) else null

    /** The chosen picture, or null when there is none. */
    fun getThemeBgBitmap(): Bitmap? = decode(File(getBgPath()))

    /** The background the screens show (the chosen picture after blurring), or null. */
    fun getThemeBitmap(): Bitmap? {
        if (themeBitmap == null) {
            themeBitmap = decode(file("theme.jpg"))
        }
        return themeBitmap
    }

    /**
     * Stores [bitmap] as the background the screens show; with null, the chosen picture itself.
     * Returns what was stored, or null when there is nothing to store.
     */
    fun themeBgBitmap(bitmap: Bitmap?): Bitmap? {
        val b = bitmap ?: getThemeBgBitmap() ?: return null
        file("theme.jpg").outputStream().use { b.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        themeBitmap = b
        return b
    }

    /** Removes the chosen picture and the background made from it. */
    fun clearThemeBg() {
        file("theme_bg.jpg").delete()
        file("theme.jpg").delete()
        themeBitmap = null
    }
}
