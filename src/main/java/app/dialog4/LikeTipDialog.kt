/*
 * Tip dialog whose only added setup is calling isCantClose while its view is initialised.
 */
package app.dialog4

import android.content.Context
import android.view.View
import com.cyvanix.forum.sudoku.R

class LikeTipDialog(context: Context):BaseDialog(context,R.layout.dialog_like_tip_layout) {

    override fun onInitView(baseView: View) {
        isCantClose()
    }
}
