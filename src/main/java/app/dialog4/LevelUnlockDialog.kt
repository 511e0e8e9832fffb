/*
 * Dialog whose showTitle shows it and then writes the given text into the tvTip view.
 */
package app.dialog4

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyvanix.forum.sudoku.R

class LevelUnlockDialog(context: Context):BaseDialog(context, R.layout.dialog_level_unlock_layout) {
    override fun onInitView(baseView: View) {

    }

    /**
     * Shows the dialog first, then sets the text, so each call replaces the previous title.
     */
    fun showTitle(title:String){
        super.show()
        findViewById<TextView>(R.id.tvTip).text = title
    }

}
