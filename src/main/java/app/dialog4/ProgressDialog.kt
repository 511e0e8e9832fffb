/*
 * Progress display that cannot be closed, where progress is given as a fraction and shown as a
 * value out of 100. setProgressValue posts each update through baseHandler instead of touching the
 * views directly.
 */
package app.dialog4

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.cyvanix.forum.sudoku.R
import java.util.Locale

class ProgressDialog(context: Context) : BaseDialog(context, R.layout.dialog_progress_layout) {
    override fun onInitView(baseView: View) {
        isCantClose()
    }

    fun setProgressValue(progress:Float){
        baseHandler.post {
            updateProgressView(progress)
        }
    }

    private fun updateProgressView(progress:Float) {
        // The fraction is scaled and truncated: 0.456 becomes 45, shown as "45/100"; 0.05 becomes
        // 5, padded to "05/100".
        val p = (progress * 100).toInt()
        findViewById<TextView>(R.id.tvProgress).text = String.format(Locale.getDefault(), "%02d/100", p)
        findViewById<ProgressBar>(R.id.progressBar).max = 100
        findViewById<ProgressBar>(R.id.progressBar).progress = p
    }
}
