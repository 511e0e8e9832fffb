/*
 * A LinearLayout that inflates exp_tip_layout into itself and adds no behaviour of its own.
 */
package com.cyvanix.forum.sudoku.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.cyvanix.forum.sudoku.vivo.R

class ExpTipLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?=null, def:Int=0):LinearLayout(context,attributeSet,def){
    init {
        inflate(context, R.layout.exp_tip_layout,this)
    }
}
