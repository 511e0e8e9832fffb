/*
 * A ConstraintLayout header that inflates game_state_layout and shows three texts: state, level
 * and time. initTheme gives all three the theme's base game text colour, and refresh fills them
 * in.
 */
package com.cyvanix.forum.sudoku.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.vivo.R as VivoR

class GameStateLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?=null, def:Int=0):ConstraintLayout(context,attributeSet,def){
    init {
        inflate(context,VivoR.layout.game_state_layout,this)
    }

    fun initTheme(theme: AppThemeEnum){
        findViewById<TextView>(R.id.tvState).setTextColor(theme.gameTextBaseColor)
        findViewById<TextView>(R.id.tvLevel).setTextColor(theme.gameTextBaseColor)
        findViewById<TextView>(R.id.tvTime).setTextColor(theme.gameTextBaseColor)
    }

    fun refresh(level:String,state:String,time:String){
        findViewById<TextView>(R.id.tvState).text = state
        findViewById<TextView>(R.id.tvLevel).text = level
        findViewById<TextView>(R.id.tvTime).text = time
        // Times longer than five characters, e.g. "1:02:33" against "12:33", get the smaller 32sp
        // size; TextView.setTextSize with a plain float uses sp.
        if(time.length>5){
            findViewById<TextView>(R.id.tvTime).textSize = 32f
        }else{
            findViewById<TextView>(R.id.tvTime).textSize = 38f
        }
    }
}
