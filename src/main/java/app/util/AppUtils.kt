/*
 * Collects app-wide helpers that all draw on the shared context from NameMaskPolicy: a global
 * click debounce, class lookup by name, dp-to-pixel conversion, screen metrics, an email intent
 * and one reused custom toast. When no context is available, the metric helpers return fixed
 * fallback numbers instead of failing. The debounce timestamp and the toast objects are shared by
 * every caller of this object.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.app.core.R
import app.base.NameMaskPolicy

@SuppressLint("StaticFieldLeak")
object AppUtils {
    /**
     * One timestamp shared by every isTooFrequent caller, so a tap anywhere holds back taps
     * everywhere.
     */
    @JvmField
    var lastActionTime = 0L
    @JvmField
    var debounceInterval = 550L


    @JvmStatic
    fun isTooFrequent(): Boolean {
        return isTooFrequent(debounceInterval)
    }

    /**
     * A rejected call does not move the timestamp, so the window counts from the last accepted
     * action. Accepted at 1000 with time 550, a call at 1300 (delta 300) is rejected and a call at
     * 1600 (delta 600) is accepted. A delta of 0 or below is also accepted.
     */
    @JvmStatic
    fun isTooFrequent(time: Long): Boolean {
        val current = System.currentTimeMillis()
        val delta = current - lastActionTime
        if (delta in 1 until time) return true
        lastActionTime = current
        return false
    }


    @JvmStatic
    fun loadClassOrNull(name: String): Class<*>? {
        return try {
            Class.forName(name)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun classExists(name: String): Boolean {
        return loadClassOrNull(name) != null
    }


    @JvmField
    val toastLazy = lazy { Toast(NameMaskPolicy.context) }
    @JvmField
    val toastViewLazy = lazy {
        LayoutInflater.from(NameMaskPolicy.context).inflate(R.layout.app_sdk_toast_layout, null, false) as TextView
    }

    @JvmStatic
    fun dpToPx(dip: Float): Float {
        val context = NameMaskPolicy.context ?: return dip * 1.5f
        // The 0.5 rounds when the result is truncated: at density 2, 10dp gives 20.5, which the
        // Int version turns into 20. The Float version keeps the 0.5.
        return dip * context.resources.displayMetrics.density + 0.5f
    }

    @JvmStatic
    fun dpToPxInt(dip: Int): Int {
        val context = NameMaskPolicy.context ?: return (dip * 1.5f).toInt()
        return (dip * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * 发送邮件
     * @param email         收件人
     * @param subject       主题
     * @param content       内容
     */
    @JvmStatic
    fun sendEmail(email: String?, subject: String?, content: String?): Boolean {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            // Needed because the activity is started from the application context, which has no
            // task of its own.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            type = "message/rfc822"
            // Subject and body are percent-encoded, the address goes in as given, and a null becomes
            // the text "null".
            data = Uri.parse(String.format("mailto:%s?subject=%s&body=%s", email, Uri.encode(subject), Uri.encode(content)))
        }
        return try {
            NameMaskPolicy.application.startActivity(intent)
            // false means startActivity threw, for example when no app handles the intent.
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun getAppName(): String {
        return NameMaskPolicy.context?.let { context ->
            try {
                val pm = context.packageManager
                val pi = context.applicationInfo
                // The cast throws if the label is not a String, and that case also yields "".
                pm.getApplicationLabel(pi) as String
            } catch (e: Exception) {
                ""
            }
        } ?: ""
    }

    /** 获取状态栏高度  */
    @JvmStatic
    fun getStatusBarHeight(): Int {
        val context = NameMaskPolicy.context ?: return 180
        val identifier = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // -1 when the system dimension cannot be found; 180 only when there is no context.
        return if (identifier > 0) {
            context.resources.getDimensionPixelSize(identifier)
        } else {
            -1
        }
    }

    @JvmStatic
    fun getScreenHeight(): Int {
        val context = NameMaskPolicy.context ?: return 1920
        val dm: DisplayMetrics = context.resources.displayMetrics
        return dm.heightPixels
    }

    @JvmStatic
    fun getYDpi(): Float {
        val context = NameMaskPolicy.context ?: return 820f
        val dm: DisplayMetrics = context.resources.displayMetrics
        return dm.ydpi
    }

    @JvmStatic
    fun getScreenWidth(): Int {
        val context = NameMaskPolicy.context ?: return 1080
        val dm = context.resources.displayMetrics
        return dm.widthPixels
    }

    @JvmStatic
    fun getXDpi(): Float {
        val context = NameMaskPolicy.context ?: return 380f
        val dm = context.resources.displayMetrics
        return dm.xdpi
    }

    @JvmStatic
    fun isLargeScreen(): Boolean {
        val context = NameMaskPolicy.context ?: return false
        val cfg = context.resources.configuration
        val screenLayout = cfg.screenLayout
        // Compares the masked size bits, so both large and xlarge layouts count as large.
        return (screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    @JvmStatic
    fun showToast(msg: String) {
        // Both overloads reuse the same Toast and view, so a new message replaces the text of the
        // toast already showing.
        toastView.text = msg
        toast.view = toastView
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    @JvmStatic
    fun showToast(msg: String, i: Int) {
        toastView.text = msg
        toast.view = toastView
        toast.duration = i
        toast.show()
    }

    fun prepare() {

    }

    val toastView get() = toastViewLazy.value
    val toast get() = toastLazy.value
}
