/*
 * Draws a read-only 9x9 sudoku board preview with grid lines, digits, and either a fading gradient
 * mask or an outer border. setData supplies a plain digit matrix and an optional per-cell item
 * grid. When the item grid is present it is used instead of the matrix, and each digit is coloured
 * as base, error or right; otherwise every digit uses one colour. The same textPaint is shared by
 * lines, digits and border, so onDraw resets its colour, stroke width and style before each use.
 */
package com.cyvanix.forum.sudoku.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import androidx.core.graphics.toColorInt

import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo

class SudokuPreView : View {

    /**
     * Plain digit matrix indexed [row][column]. It starts as all zeros, so before setData only
     * grid lines are drawn.
     */
    private var m: Array<IntArray>
    /**
     * Per-cell item grid. When non-null it is the digit source instead of m, and it also turns off
     * the mask.
     */
    private var t: Array<Array<SudokuConfigInfo.Item>>? = null

    private val textPaint = Paint()
    private val maskPaint = Paint()

    constructor(context: Context) : this(context,null)
    constructor(context: Context, attrs: AttributeSet?): this(context,attrs,0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        m = Array(9){l->IntArray(9){p->0} }
        initPaint(context)
    }

    var color = "#444444".toColorInt()
    var colorRight = "#009cff".toColorInt()
    var colorError = "#D81B60".toColorInt()

    /**
     * Mask gradient stops from top to bottom. The top stop is partly transparent, so the upper
     * rows show faintly while the lower rows are covered.
     */
    private var maskTopColor = "#aaffffff".toColorInt()
    private var maskMidColor = "#ffffffff".toColorInt()
    private var maskBottomColor = "#ffffff".toColorInt()
    var showMask = true
    /**
     * Nothing here invalidates the view, so the new colours appear only on the next draw.
     */
    fun applyTheme(theme: AppThemeEnum) {
        color = theme.textSubColor
        colorRight = theme.gameTextRightColor
        colorError = theme.gameTextErrorColor
        if (theme.isBlack) {
            maskTopColor = "#aa1a1a1a".toColorInt()
            maskMidColor = "#ff1a1a1a".toColorInt()
            maskBottomColor = "#ff1a1a1a".toColorInt()
        } else {
            maskTopColor = "#aaffffff".toColorInt()
            maskMidColor = "#ffffffff".toColorInt()
            maskBottomColor = "#ffffff".toColorInt()
        }
    }
    private fun initPaint(context: Context?){
        textPaint.isAntiAlias = true
        textPaint.color = color

        textPaint.textAlign = Paint.Align.CENTER
    }

    fun setData(data:Array<IntArray>,t:Array<Array<SudokuConfigInfo.Item>>?){
        m = data
        this.t = t
        // Unlike invalidate, postInvalidate may be called from any thread.
        postInvalidate()
    }
    /**
     * When true, an outer border is drawn and the mask is skipped.
     */
    var drawRect = false
        set(value) {
            field = value
            invalidate()
        }
    override fun onDraw(c: Canvas) {
        // Cell size is the usable span divided by nine. For example, width 900 with padding 45
        // gives (900 - 90) / 9 = 90 px per cell. Both axes subtract paddingLeft.
        val sliceX = (width - 2 * paddingLeft) / 9f
        val sliceY = (height - 2 * paddingLeft) / 9f

        // Captured once here to decide later whether the mask is drawn.
        val bool = t == null

        // Digit size is 80% of the cell width, e.g. 72 px for a 90 px cell.
        textPaint.textSize = sliceX * 0.8f
        textPaint.style = Paint.Style.FILL
        for (i in 0..8) {
            textPaint.color = color
            val startY = paddingLeft + sliceY * i
            // Lines are drawn only between cells at indices 1..8, so the outer edge comes only
            // from the optional border.
            if (i in 1..8) {
                when (i) {
                    // Lines after rows and columns 3 and 6 mark the 3x3 boxes and are three times
                    // as thick as the other inner lines.
                    3, 6 -> textPaint.strokeWidth = sliceY * 0.06f
                    else -> textPaint.strokeWidth = sliceY * 0.02f
                }
                c.drawLine(paddingLeft.toFloat(), startY, width - paddingLeft.toFloat(), startY, textPaint)
                val startX = paddingLeft + sliceX * i
                c.drawLine(startX, paddingLeft.toFloat(), startX, height - paddingLeft.toFloat(), textPaint)
            }
            for (n in 0..8) {
                val startXN = paddingLeft + sliceX * n
                val startRectX: Float
                val startRectY: Float
                if (t == null) {
                    // 0 is an empty cell, -1 a locked one
                    if (m[i][n] != 0 && m[i][n] != -1) {
                        val metrics = textPaint.fontMetrics
                        startRectX = startXN + sliceX / 2f
                        // Centres the glyph vertically. fontMetrics.top is negative and bottom is
                        // positive, so subtracting half of each moves the baseline to the cell
                        // centre.
                        startRectY = startY + sliceY / 2f - metrics.top / 2f - metrics.bottom / 2f
                        c.drawText(m[i][n].toString() + "", startRectX, startRectY, textPaint)
                    }
                } else {
                    // Base cells use the neutral colour and other cells use the error or right
                    // colour. The colour is set even for cells whose num is 0 and draw nothing.
                    textPaint.color = if (t?.get(i)?.get(n)?.isBase ==true) {
                        color
                    } else if (t?.get(i)?.get(n)?.isError == true) colorError else colorRight
                    if (t?.get(i)?.get(n)?.num != 0) {
                        val metrics = textPaint.fontMetrics
                        startRectX = startXN + sliceX / 2f
                        startRectY = startY + sliceY / 2f - metrics.top / 2f - metrics.bottom / 2f
                        c.drawText(t?.get(i)?.get(n)?.num.toString() + "", startRectX, startRectY, textPaint)
                    }
                }
            }
        }

        // Covers the whole view, including padding, with a vertical gradient.
        if (bool && showMask && !drawRect){
            textPaint.color = color
            maskPaint.shader = createLinearGradient(width/2f,0f,width/2f,height.toFloat(),
                intArrayOf(maskTopColor,maskMidColor,maskBottomColor))
            c.drawRect(0f,0f,width.toFloat(),height.toFloat(),maskPaint)
        }

        if (drawRect){
            textPaint.color = color
            // The border uses a fixed 3 px stroke, whatever the cell size.
            textPaint.strokeWidth = 3f
            textPaint.style = Paint.Style.STROKE
            c.drawRect(paddingLeft.toFloat(), paddingLeft.toFloat(), width - paddingLeft.toFloat(), height - paddingLeft.toFloat(), textPaint)
        }
    }

    companion object{
        private fun createLinearGradient(x0: Float, y0: Float, x1: Float, y1: Float, colors: IntArray): LinearGradient {
            return LinearGradient(x0, y0, x1, y1, colors, null, Shader.TileMode.REPEAT)
        }
        private fun createAGradient(x0: Float, y0: Float, radiusLength: Float, startColor: Int, endColor: Int): RadialGradient {
            return RadialGradient(x0, y0, radiusLength, startColor, endColor, Shader.TileMode.REPEAT)
        }
    }
}
