/*
 * Shows a completion dialog in which Next is passed to addClickView and Cancel dismisses the
 * dialog. showUseTime binds settings and returns the dialog for chaining. In tutorial mode it
 * relabels the Next text and hides the time view; otherwise it fills the time view with the
 * formatted duration.
 */
package app.dialog

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.weltalia.page.BasePageActivity
import com.dravorio.island.together.R
import ui.PageDialog
import java.util.Locale

class CompleteDialog(pageActivity: BasePageActivity, val isTutorial : Boolean): PageDialog(pageActivity, R.layout.land_dialog_complete) {
    override fun setupViews() {
        super.setupViews()
        addClickView(R.id.btNext)
        findViewById<FrameLayout>(R.id.btCancel)?.setOnClickListener { dismiss() }
    }

    /**
     * Formats a duration in milliseconds as HH:mm:ss.
     */
    fun formatTime(time: Long): String {
        val seconds = time / 1000
        val hours = seconds / 3600
        // Minutes wrap at 60 but hours do not, and integer division drops leftover milliseconds.
        // For example, 3,725,400 ms gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05, and
        // 100 hours prints as three digits.
        val minutes = seconds / 60 % 60
        val secs = seconds % 60
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs)
    }

    fun showUseTime(useTime : Long) : CompleteDialog {
        super.bindSettings()
        if(isTutorial) {
            findViewById<TextView>(R.id.tvNext)?.setText(R.string.land_dialog_complete_begin)
        }
        if(!isTutorial) {
            val time = formatTime(useTime)
            findViewById<TextView>(R.id.tvTime)?.text = time
        } else {
            findViewById<TextView>(R.id.tvTime)?.visibility = View.GONE
        }
        return this
    }
}
