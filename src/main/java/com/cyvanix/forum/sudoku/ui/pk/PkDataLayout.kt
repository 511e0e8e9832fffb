/*
 * Draws a 9×9 board as filled squares, with no digits. A cell with a given number gets the base
 * color, a cell filled only by the user gets the right color, and any other cell is left empty.
 * setData and applyTheme store state and schedule a redraw. onDraw does nothing until both grids
 * have been set.
 */
package com.cyvanix.forum.sudoku.ui.pk

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum

class PkDataLayout(context: Context, attributeSet: AttributeSet?, i:Int):View(context,attributeSet,i){

    constructor(context: Context):this(context,null)
    constructor(context: Context, attributeSet: AttributeSet?):this(context,attributeSet,0)

    val paint = Paint()
    var data:Array<IntArray>? = null
    var userData:Array<IntArray>? =null
    private var textRightColor = Color.parseColor("#009cff")
    private var textBaseColor = Color.parseColor("#000000")

    init {
        paint.isAntiAlias = true
    }

    fun applyTheme(theme: AppThemeEnum){
        textBaseColor = theme.gameTextBaseColor
        textRightColor = theme.gameTextRightColor
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun setData(data:Array<IntArray>, userData:Array<IntArray>){
        this.data = data
        this.userData = userData
        ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun onDraw(canvas: Canvas) {
        val data = data ?: return
        val userData = userData ?: return
        // Cells are square with side width/9: a 900-pixel-wide view gives 100-pixel cells. Height
        // is never read, so the rows extend downward to 9 times that side.
        val blockWidth = width/9F
        for(i in 0 until 9){
            for(j in 0 until 9){
                val left = blockWidth * j
                val top = blockWidth * i
                // Both arrays are indexed [row][column] and must be at least 9×9, or this line
                // throws.
                val num = data[i][j]
                val usrNum = userData[i][j]
                // A nonzero given number wins over the user's entry for the same cell.
                if(num != 0){
                    paint.color = textBaseColor
                    canvas.drawRect(left,top,left+blockWidth,top+blockWidth,paint)
                }else if(usrNum != 0){
                    paint.color = textRightColor
                    canvas.drawRect(left,top,left+blockWidth,top+blockWidth,paint)
                }
            }
        }
    }
}
