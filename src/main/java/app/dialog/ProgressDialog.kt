/*
 * Blocking progress dialog that receives fractional progress through setProgress and shows it as a
 * count out of 100 and as a bar.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.cyvanix.forum.sudoku.R.id as RId
import com.cyvanix.forum.sudoku.vivo.R
import java.util.Locale

class ProgressDialog(context: Context) : BaseDialog(context, R.layout.dialog_progress_layout) {
    override fun onInitView(baseView: View) {
        isCantClose()
    }

    fun setProgress(progress: Float) {
        // The view updates run inside baseHandler.post, so they happen later on that handler's
        // thread and not during this call.
        baseHandler.post {
            // The fraction is scaled to 0–100 and truncated: 0.456 gives 45 and "45/100", and 0.05
            // gives "05/100".
            val progressInt = (progress * 100).toInt()
            findViewById<TextView>(RId.tvProgress).text = String.format(Locale.getDefault(),"%02d/100",progressInt)
            findViewById<ProgressBar>(RId.progressBar).max=100
            findViewById<ProgressBar>(RId.progressBar).progress=progressInt
        }
    }
}
