/*
 * A small tag chip: it inflates a layout into this FrameLayout and offers setTagText, which writes
 * into the tvTag TextView found through the id-keyed view cache.
 */
package com.cyvanix.forum.sudoku.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cyvanix.forum.sudoku.R

class SudokuGroupItemTag @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val viewCache = mutableMapOf<Int, View>()
    private fun findCachedView(viewId: Int): View? {
        return viewCache[viewId] ?: findViewById<View>(viewId)?.also { viewCache[viewId] = it }
    }
    private fun clearViewCache() {
        viewCache.clear()
    }

    init {
        View.inflate(context,R.layout.sudoku_group_item_tag_layout,this)
    }

    /**
     * Returns this so the call can be chained straight after construction, as in
     * SudokuGroupItemTag(ctx).setTagText(text).
     */
    fun setTagText(text:String):SudokuGroupItemTag{
        (findCachedView(R.id.tvTag) as TextView).text=text
        return this
    }
}
