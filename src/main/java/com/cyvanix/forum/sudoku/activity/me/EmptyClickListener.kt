/*
 * Click listener that runs only the Tools.cantOnclik() check and then takes no action.
 */
package com.cyvanix.forum.sudoku.activity.me

import android.view.View
import com.cyvanix.framework.utils.Tools

object EmptyClickListener :View.OnClickListener{
    override fun onClick(v: View?) {
        if (Tools.cantOnclik()) {
            return
        }
    }
}
