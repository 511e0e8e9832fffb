/*
 * Animates the given view's alpha to fully opaque when run, for use with postDelayed.
 */
package com.cyvanix.forum.sudoku.ui.pk

import android.view.View

class FadeInRunnable(val view: View) : Runnable{
    override fun run() {
        view.animate().alpha(1F)
    }
}
