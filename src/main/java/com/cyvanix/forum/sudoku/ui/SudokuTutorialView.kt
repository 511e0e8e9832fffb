/*
 * Draws a Sudoku board as a guided tutorial that reveals the grid in steps, and turns taps on the
 * board into cell selection and number entry. A SudokuConfigInfo supplied through setConfigInfo
 * holds the cells, the selected row and column, and the begin and complete flags; the drawing,
 * touch and input code all read and change it. The tutorial starts zoomed on the top-left block,
 * animates out in step 2, and shows the full grid from step 4. Each startStepN call sets the step,
 * and onDraw picks what to draw from it. Results go out through OnSudokuListener.
 */
package com.cyvanix.forum.sudoku.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.core.view.ViewCompat

import app.util.animatorOnEnd

import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.framework.utils.Tools

import java.util.Locale

/**
 * setConfigInfo must run before any touch event, since onTouchEvent reads configInfo without
 * checking that it is set; onDraw does check and draws nothing until then.
 */
class SudokuTutorialView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context,attrs,defStyleAttr) {
    var onSudokuListener: OnSudokuListener? = null
    private lateinit var configInfo: SudokuConfigInfo
    private var cellSize = 0f
    private var marginLeft = 0f
    private var marginTop = 0f
    private var shareMode = false
    private var dialogNumKeyMod = false
    /**
     * In the layout editor this stays false instead of reading the saved game setting.
     */
    private var signMod:Boolean = if(isInEditMode) false else AppConfigUtil.GAME_CONFIG_IS_SIGN.get()
    private var numMod = false
    var chooseNum = 1
    private var theme:AppThemeEnum = AppThemeEnum.ThemeBlack
    private var needsInit = true
    private var offsetX = 0f
    private var offsetY = 0f
    private var scale = 1f
    /**
     * Current tutorial step, 1 to 6. startStep4 to startStep6 only advance from the step just
     * before them.
     */
    var step = 1
    private val rectF = RectF()
    private var lastTouchIndex:Int = -1
    /**
     * Each entry keeps a cell's value from before it was overwritten.
     */
    private val history = ArrayList<HistoryEntry>()
    private val gridPaint = Paint()
    private val linePaint = Paint()
    private val textPaint = Paint()
    private val signPaint = Paint()
    private val timePaint = Paint()
    private val blockPaint = Paint()
    private var timeStr = "--:--"

    companion object

    /**
     * An inner class, so each entry keeps a reference to its view.
     */
    inner class HistoryEntry {
        var row = 0
        var col = 0
        var num = 0

        fun matches(row: Int, col: Int, num: Int): Boolean {
            return this.row == row && this.col == col && this.num == num
        }
    }

    fun setShareMode(shareMode: Boolean) {
        this.shareMode = shareMode
    }

    fun setDialogNumKeyMod(dialogNumKeyMod: Boolean) {
        this.dialogNumKeyMod = dialogNumKeyMod
    }

    fun setNumMod(numMod: Boolean) {
        this.numMod = numMod
    }

    fun setSignMod(signMod: Boolean) {
        this.signMod = signMod
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun setTheme(theme: AppThemeEnum) {
        this.theme = theme
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun getMarginLeft():Float{
        return marginLeft
    }

    /**
     * Animates from the zoomed layout to the plain board over 380 ms, starting from whatever
     * offset and scale are current. The value runs from 1 down to 0, so at 0.5 a starting scale of
     * 2 gives 1 + (2 - 1) * 0.5 = 1.5, and the offsets are halved.
     */
    fun startStep2(){
        step = 2
        val originX = offsetX
        val originY = offsetY
        val originScale = scale
        val animator = ValueAnimator.ofFloat(1f,0f)
        animator.duration = 380L
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            offsetX = originX * value
            offsetY = originY * value
            scale = 1f + (originScale - 1f) * value
            ViewCompat.postInvalidateOnAnimation(this@SudokuTutorialView)
        }
        animator.animatorOnEnd {

        }
        animator.start()
    }

    fun startStep3() {
        step = 3
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * The guard makes repeated or out-of-order calls do nothing. Each step also moves the
     * selection to a fixed cell.
     */
    fun startStep4() {
        if(step == 3){
            configInfo.chooseCol = 4
            configInfo.chooseRow = 4
            step = 4
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    fun startStep5() {
        if(step == 4){
            configInfo.chooseCol = 6
            configInfo.chooseRow = 7
            step = 5
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    fun startStep6() {
        if(step == 5){
            configInfo.chooseCol = 7
            configInfo.chooseRow = 7
            step = 6
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * Returns true whenever a cell is selected, even if it is a base cell or nothing is written.
     * In dialog key mode no value is written, but onItem still runs so the caller can report the
     * cell. In sign mode the number goes to the cell's marks; otherwise the old value is recorded,
     * the new one is stored, and the whole board is checked for completion.
     */
    fun inputNumber(onItem: ((SudokuConfigInfo.Item) -> Unit) = {}):Boolean {
        val item = getChooseItem()
        item?.let {
            if (!it.isBase) {
                if (!dialogNumKeyMod) {
                    if (signMod) {
                        item.updateSignUser(chooseNum)
                    } else {
                        recordHistory(it)
                        item.num = chooseNum
                        if(checkComplete()){
                            onSudokuListener?.onComplete()
                        }
                    }
                }
                onItem.invoke(it)
                ViewCompat.postInvalidateOnAnimation(this@SudokuTutorialView)
            }
        }
        return item != null
    }

    fun selectNumber(num:Int){
        chooseNum = num
        inputNumber()
    }

    /**
     * Called before the cell is overwritten, so item.num is the value being replaced.
     */
    fun recordHistory(item: SudokuConfigInfo.Item) {
        // Only the latest recorded entry is compared against the new input
        if (history.isEmpty() || !history[history.size - 1].matches(item.row, item.col, item.num)) {
            val entry = HistoryEntry()
            entry.row = item.row
            entry.col = item.col
            entry.num = item.num
            history.add(entry)
        }
    }

    /**
     * A row or column of -1 means nothing is selected.
     */
    private fun getChooseItem():SudokuConfigInfo.Item? {
        return if(configInfo.chooseRow!=-1 && configInfo.chooseCol!=-1){
            configInfo.getItem(configInfo.chooseRow,configInfo.chooseCol)
        }else{
            null
        }
    }

    /**
     * Splits milliseconds into whole seconds, minutes and hours. For example, 90,000,000 ms is
     * 90,000 s, or 25 hours, which is over 24, so it prints in the day-and-hour form: 1 day and 1
     * hour. Exactly 24 hours is not over 24, so it still prints as 24:00:00. Past 30 days it
     * prints months and days, counting each month as 30 days.
     */
    fun formatTime(timeMill:Long):String{
        return StringBuilder().apply {
            val time = timeMill / 1000
            val second = (time % 60).toInt()
            val minute = ((time/60)%60).toInt()
            val hour = ((time/60)/60).toInt()
            if(hour > 24){
                val day = hour / 24
                val minusHour = hour%24
                if(day>30){
                    val month = day / 30
                    val minusDay = day%30
                    append(String.format(Locale.getDefault(),"%d个月%02d天",month,minusDay))
                }else{
                    append(String.format(Locale.getDefault(),"%02d天%02d小时",day,minusHour))
                }
            }else if(hour<1){
                append(String.format(Locale.getDefault(),"%02d:%02d",minute,second))
            }else{
                append(String.format(Locale.getDefault(),"%02d:%02d:%02d",hour,minute,second))
            }
        }.toString()
    }

    init {
        initPaints(context)
    }

    fun setConfigInfo(configInfo: SudokuConfigInfo) {
        this.configInfo = configInfo
        invalidate()
    }

    private fun initPaints(context: Context) {
        gridPaint.run {
            isAntiAlias = true
            color = theme.gameTextBaseColor
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
        linePaint.isAntiAlias = true
        textPaint.run {
            isAntiAlias = true
            blockPaint.isAntiAlias = true
            textAlign = Paint.Align.CENTER
            color = theme.gameTextBaseColor
        }
        timePaint.isAntiAlias = true
        timePaint.color = theme.gameTextBaseColor
        timePaint.textSize = Tools.spToPx(13f)
        signPaint.isAntiAlias = true
        signPaint.textAlign = Paint.Align.CENTER
        signPaint.color = theme.gameTextBaseColor

    }

    /**
     * Runs only once, on the first step-1 draw. Because marginLeft is (width - 9 * cellSize) / 2,
     * the expression reduces to 3 * cellSize. With cellSize 100 both offsets are 300 px, and the
     * scale is 2. The vertical offset is also based on width.
     */
    private fun initLayout(){
        if(needsInit){
            needsInit = false
            offsetX = (width - marginLeft * 2 - cellSize * 3) / 2
            offsetY = (width - marginLeft * 2 - cellSize * 3) / 2
            scale = 2f
        }
    }

    /**
     * Always returns the centered value, even in share mode, where onDraw uses marginLeft as the
     * top margin instead.
     */
    fun getMarginTop():Float{
        return (height - cellSize * 9) / 2
    }

    /**
     * Also stores the text for drawing. For example, 3,725,000 ms gives 1 hour, 2 minutes and 5
     * seconds, shown as 01:02:05.
     */
    fun getTimeStr():String{
        configInfo.run {
            this@SudokuTutorialView.timeStr = formatTime(endTime - beginTime)
        }
        ViewCompat.postInvalidateOnAnimation(this)
        return timeStr
    }

    override fun onDraw(canvas: Canvas) {
        if (!this::configInfo.isInitialized) return
        // The cell size is recomputed on every draw from the smaller of the two padded dimensions,
        // so the 9x9 grid always fits. Margins then center the grid horizontally and, outside
        // share mode, vertically.
        cellSize = Math.min((height.toFloat() - paddingTop * 2) / 9f, (width.toFloat() - paddingLeft * 2) / 9f)
        marginLeft = (width - cellSize * 9) / 2
        marginTop = if(!shareMode) (height - cellSize * 9)/2 else marginLeft
        textPaint.textSize = cellSize * 0.6f
        if(step == 1){
            initLayout()
        }
        // Translating first and then scaling about the center of the top-left 3x3 block is the
        // transform that onTouchEvent reverses.
        canvas.translate(offsetX,offsetY)
        canvas.scale(scale,scale,marginLeft + cellSize * 1.5f - paddingLeft.toFloat(),marginTop + cellSize * 1.5f - paddingTop.toFloat())
        when(step){
            1->{
                drawStep1(canvas)
            }
            2->{
                drawStep2(canvas)
            }
            3->{
                drawStep3(canvas)
            }
            4,5,6->{
                drawStep4to6(canvas)
            }
        }
    }

    /**
     * Checks the row, the column and the 3x3 block, skipping the cell itself; a skipped position
     * stays 0. The block loop maps index to block coordinates: for row 4, col 7, index 5 gives r =
     * 3 + 1 = 4 and c = 6 + 2 = 8. Callers pass only nonzero numbers.
     */
    fun hasConflict(row: Int, col: Int, num: Int): Boolean {
        val info = configInfo
        val blockRow = row / 3
        val blockCol = col / 3
        for (index in 0 until 9) {
            var rowVal = 0
            var colVal = 0
            var blockVal = 0
            if (index != col) {
                rowVal = info.getNum(row, index)
            }
            if (index != row) {
                colVal = info.getNum(index, col)
            }
            val r = blockRow * 3 + index / 3
            val c = blockCol * 3 + index % 3
            if (r != row || c != col) {
                blockVal = info.getNum(r, c)
            }
            if (rowVal == num || colVal == num || blockVal == num) {
                return true
            }
        }
        return false
    }

    /**
     * Checks every user cell instead of stopping at the first failure, so each filled cell's
     * isError flag is refreshed. Because of the short-circuit, empty cells keep their old isError
     * value. Base cells are never checked.
     */
    fun checkComplete(): Boolean {
        var isComplete = true
        for (row in 0 until 9) {
            for (col in 0 until 9) {
                val item = configInfo.getItem(row, col) ?: continue
                if (item.isBase) continue
                val num = item.num
                if (num == 0 || hasConflict(row, col, num).also { item.isError = it }) {
                    isComplete = false
                }
            }
        }
        if (isComplete) {
            configInfo.isComplete = true
        }
        return isComplete
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false before the game begins means this view does not receive the rest of that
        // gesture.
        if (!configInfo.isBegin) return false
        // Map the touch point back through the translation and scale used for drawing
        val pivotX = marginLeft + cellSize * 1.5f - paddingLeft.toFloat()
        val pivotY = marginTop + cellSize * 1.5f - paddingTop.toFloat()
        val x = (event.x - offsetX - pivotX) / scale + pivotX
        val y = (event.y - offsetY - pivotY) / scale + pivotY
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchIndex = selectAt(x, y)
            }
            MotionEvent.ACTION_UP -> {
                val index = selectAt(x, y)
                // A number is entered only when the finger lifts on the same cell it pressed. The
                // callback reports that cell's center in unscaled board coordinates.
                if ((numMod || dialogNumKeyMod) && index != -1 && index == lastTouchIndex && !configInfo.isComplete && configInfo.isBegin) {
                    if(!inputNumber {
                            val pointX = marginLeft + it.col * cellSize + cellSize/2
                            val pointY = marginTop + it.row * cellSize + cellSize/2
                            onSudokuListener?.onCellSelected(pointX,pointY)
                        }){
                        onSudokuListener?.onCancel()
                    }
                    return true
                }
                if (index == -1) {
                    onSudokuListener?.onCancel()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                selectAt(x, y)
            }
        }
        // Returning true keeps the later move and up events coming to this view.
        return true
    }

    /**
     * Returns the flat index row * 9 + col; for example, row 2, col 5 gives 23. On a miss it
     * returns -1 and clears the selection, redrawing only if something was selected.
     */
    private fun selectAt(x: Float, y: Float): Int {
        val item = getItemAtPoint(x, y)
        return if (item != null) {
            configInfo.chooseCol = item.col
            configInfo.chooseRow = item.row
            invalidate()
            item.row * 9 + item.col
        } else {
            if (configInfo.chooseCol != -1 && configInfo.chooseRow != -1) {
                configInfo.chooseCol = -1
                configInfo.chooseRow = -1
                invalidate()
            }
            -1
        }
    }
    fun drawStep1(canvas: Canvas){
        drawHighlight(canvas, 0, 0, 3, 3)
        for (row in 0 until 3) {
            for (col in 0 until 3) {
                drawCell(canvas, row, col)
            }
        }
        drawGridLines(canvas,0,0, 3, 3)
    }
    /**
     * Steps 2 and 3 set a fixed selection on every frame, so that cell is highlighted whatever was
     * tapped. This step shows the top-left block plus row 1 across the board.
     */
    fun drawStep2(canvas: Canvas){
        configInfo.chooseRow = 1
        configInfo.chooseCol = 4
        // The column band covers rows 1 to 1 only, so only the row band is visible beyond the
        // selected cell.
        drawHighlight(canvas, 1, 0, 1, 9)
        for (row in 0 until 3) {
            for (col in 0 until 3) {
                drawCell(canvas, row, col)
            }
        }
        drawGridLines(canvas, 0,0, 3, 3)
        for(i in 3 until 9){
            drawCell(canvas,1,i)
        }
        drawGridLines(canvas, 1,3, 1, 6)
    }
    /**
     * Adds column 1 running down the board and keeps the row 1 strip from step 2.
     */
    fun drawStep3(canvas: Canvas){
        configInfo.chooseRow = 4
        configInfo.chooseCol = 1
        drawHighlight(canvas, 0,1, 9, 1)
        for (row in 0 until 3) {
            for (col in 0 until 3) {
                drawCell(canvas, row, col)
            }
        }
        drawGridLines(canvas, 0,0, 3, 3)
        for(i in 3 until 9){
            drawCell(canvas,i,1)
            drawCell(canvas,1,i)
        }
        drawGridLines(canvas, 3,1, 6, 1)
        drawGridLines(canvas, 1,3, 1, 6)
    }

    private fun drawStep4to6(canvas: Canvas){
        drawHighlight(canvas, 0, 0, 9, 9)
        for (row in 0 until 9) {
            for (col in 0 until 9) {
                drawCell(canvas, row, col)
            }
        }
        drawGridLines(canvas, 0,0, 9, 9)
    }

    /**
     * Draws rowCount + 1 horizontal and colCount + 1 vertical lines. A line is thick when its
     * board index is a multiple of 3. For example, (1, 3, 1, 6) draws rows 1 and 2 from column 3
     * to 9, with thick verticals at columns 3, 6 and 9.
     */
    private fun drawGridLines(canvas: Canvas, startRow:Int,startCol:Int, rowCount:Int, colCount:Int){
        for (row in startRow..startRow + rowCount) {
            val y = marginTop + row * cellSize
            gridPaint.strokeWidth = if (row % 3 == 0) cellSize * 0.06f else cellSize * 0.03f
            canvas.drawLine(marginLeft + startCol * cellSize, y, marginLeft + (startCol + colCount) * cellSize, y, gridPaint)
        }
        for (col in startCol..startCol + colCount) {
            val x = marginLeft + col * cellSize
            gridPaint.strokeWidth = if (col % 3 == 0) cellSize * 0.06f else cellSize * 0.03f
            canvas.drawLine(x, marginTop + startRow * cellSize, x, marginTop + (startRow + rowCount) * cellSize, gridPaint)
        }
    }

    /**
     * Row and column mark where the bands start, not the selection. The row band lies on chooseRow
     * across colSum columns from col, the column band lies on chooseCol down rowSum rows from row,
     * and then the selected cell is painted over both.
     */
    private fun drawHighlight(canvas: Canvas, row: Int, col: Int, rowSum:Int, colSum:Int) {
        if (configInfo.chooseCol == -1 || configInfo.chooseRow == -1) return
        blockPaint.color = theme.gameBlockRow
        canvas.drawRect(
            marginLeft + col * cellSize,
            marginTop + configInfo.chooseRow * cellSize,
            marginLeft + (col + colSum) * cellSize,
            marginTop + configInfo.chooseRow * cellSize + cellSize,
            blockPaint
        )
        canvas.drawRect(
            marginLeft + configInfo.chooseCol * cellSize,
            marginTop + row * cellSize,
            marginLeft + configInfo.chooseCol * cellSize + cellSize,
            marginTop + (row + rowSum) * cellSize,
            blockPaint
        )
        blockPaint.color = theme.gameBlockChoose
        canvas.drawRect(
            marginLeft + configInfo.chooseCol * cellSize,
            marginTop + configInfo.chooseRow * cellSize,
            marginLeft + configInfo.chooseCol * cellSize + cellSize,
            marginTop + configInfo.chooseRow * cellSize + cellSize,
            blockPaint
        )
    }

    /**
     * An empty cell shows its marks only in sign mode, drawn in white when it is the selected cell
     * outside share mode.
     */
    private fun drawCell(canvas: Canvas, row: Int, col: Int) {
        val y = marginTop + row * cellSize
        val item = configInfo.getItem(row, col) ?: return
        val x = marginLeft + col * cellSize
        if (item.num != 0) {
            drawNumber(canvas, row, col, x, y, item.num, item.isBase, item.isError)
        } else if (signMod) {
            if (row == configInfo.chooseRow) {
                if (col == configInfo.chooseCol && !shareMode) {
                    signPaint.color = Color.WHITE
                    linePaint.color = Color.WHITE
                } else {
                    signPaint.color = theme.gameTextBaseColor
                    linePaint.color = theme.gameTextBaseColor
                }
            } else {
                signPaint.color = theme.gameTextBaseColor
                linePaint.color = theme.gameTextBaseColor
            }
            drawSigns(canvas, x, y, item)
        }
    }

    /**
     * Colors are chosen in order. The selected cell uses the sub or error color with no fill.
     * Next, a cell matching the chosen number (in num mode) or the selected cell's value gets a
     * filled background. Otherwise the color is set by base, error or correct.
     */
    private fun drawNumber(
        canvas: Canvas, row: Int, col: Int,
        x: Float, y: Float,
        number: Int, isBase: Boolean, isError: Boolean
    ) {
        var unDrawHighlight = false
        if(row == configInfo.chooseRow){
            if(col == configInfo.chooseCol && !shareMode){
                unDrawHighlight = true
                if(isError){
                    textPaint.color = theme.gameTextErrorColor
                }else{
                    textPaint.color = theme.gameTextSubColor
                }
            }
        }
        if(!unDrawHighlight){
            val item = getChooseItem()
            if(!shareMode && !configInfo.isComplete && configInfo.isBegin && (numMod && chooseNum == number || !numMod && item != null && number == item.num)){
                unDrawHighlight = true
                textPaint.color = theme.gameBlockChoose
                // Uses textPaint to fill the background, so its color is set again just after.
                canvas.drawRect(marginLeft + col * cellSize,marginTop + row * cellSize,marginLeft + col * cellSize + cellSize,marginTop + row * cellSize + cellSize,textPaint)
                if(isError){
                    textPaint.color = theme.gameTextErrorColor
                }else{
                    textPaint.color = theme.gameTextSubColor
                }
            }
        }
        if(!unDrawHighlight){
            textPaint.color = if (isBase) {
                theme.gameTextBaseColor
            } else {
                if (isError) {
                    theme.gameTextErrorColor
                } else {
                    theme.gameTextRightColor
                }
            }
        }
        val metrics = textPaint.fontMetrics
        val top = metrics.top
        val bottom = metrics.bottom
        // Puts the baseline so the midpoint of the font's top and bottom lands on the cell center.
        val textY = y + cellSize / 2 - top / 2 - bottom / 2
        canvas.drawText("$number", x + cellSize / 2, textY, textPaint)
    }

    /**
     * Splits the cell into a 3x3 grid of marks. Mark index i goes to sub-row i / 3 and sub-column
     * i % 3, so index 5 sits in the middle row, right column. A zero mark is not drawn.
     */
    private fun drawSigns(canvas: Canvas, x: Float, y: Float, item: SudokuConfigInfo.Item) {
        val cellW = cellSize
        val cellH = cellSize
        val signW = cellW / 3f
        val signH = cellH / 3f
        linePaint.strokeWidth = signW * 0.02f
        signPaint.textSize = signW * 0.6f
        canvas.drawLine(x, y + signH, x + cellW, y + signH, linePaint)
        canvas.drawLine(x, y + 2 * signH, x + cellW, y + 2 * signH, linePaint)
        canvas.drawLine(x + signW, y, x + signW, y + cellH, linePaint)
        canvas.drawLine(x + 2 * signW, y, x + 2 * signW, y + cellH, linePaint)
        for (index in 0 until 9) {
            val row = index / 3
            val col = index % 3
            val num = item.sign[index]
            if (num != 0) {
                val metrics = signPaint.fontMetrics
                // Uses signW for the vertical step, which matches signH because cells are square.
                val righty = y + row * signW + signW / 2 - metrics.top / 2 - metrics.bottom / 2
                canvas.drawText(
                    "$num",
                    x + col * signW + signW / 2,
                    righty,
                    signPaint
                )
            }
        }
    }


    /**
     * The range check runs on floats before truncating, so a point at -0.5 cells is rejected
     * rather than rounding to 0. Values of 9 or more are passed straight to getItem.
     */
    private fun getItemAtPoint(x: Float, y: Float): SudokuConfigInfo.Item? {
        val row = (y - marginTop) / cellSize
        val col = (x - marginLeft) / cellSize
        return if (row >= 0 && col >= 0) {
            configInfo.getItem(row.toInt(),col.toInt())
        } else {
            null
        }
    }

    /**
     * Only onComplete must be implemented; the other two default to doing nothing.
     */
    interface OnSudokuListener {
        fun onCancel(){}
        fun onCellSelected(x:Float,y:Float){}
        fun onComplete()
    }
}
