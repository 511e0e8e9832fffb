// Stand-in for the status bar tint helper (package system.bar.tint) that AppActivity.setStatusBarColor uses on
// KitKat, where the window has no status bar colour: the bar is made translucent and a view of the bar's
// height, in the tint colour, is laid over the top of the window. Only the members AppActivity calls.
package system.bar.tint

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

class StatusBarTintHelper(private val activity: Activity) {
    private val tintView = View(activity)

    fun setTintEnabled(enabled: Boolean) {
        if (enabled && tintView.parent == null) {
            @Suppress("DEPRECATION")
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val res = activity.resources
            val id = res.getIdentifier("status_bar_height", "dimen", "android")
            val height = if (id > 0) res.getDimensionPixelSize(id) else 0
            (activity.window.decorView as ViewGroup).addView(tintView,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP))
        }
        tintView.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    fun setTintColor(color: Int) {
        tintView.setBackgroundColor(color)
    }
}
