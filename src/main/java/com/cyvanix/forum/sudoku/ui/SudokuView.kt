/*
 * Draws a 9×9 sudoku board as an Android view, turns touches into cell selection and number or
 * mark entry, and keeps a per-second game clock. A SudokuConfigInfo given through setData holds
 * all cell state, the selected cell and the begin, complete and root flags. Input flows from
 * onTouchEvent or the public apply/select methods into the cell items, then through checkComplete,
 * which recomputes error flags and may finish the game. Number changes are snapshotted onto
 * stepStack for undo, and redoStack is refilled by undo for reset. The host hears about each
 * change through OnSudokuListener. setData must run before the methods that read configInfo,
 * except onDraw, onTouchEvent and resume, which check for it.
 */
package com.cyvanix.forum.sudoku.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat
import app.sudoku.dao.SudokuDao
import com.cyvanix.forum.sudoku.info.GameStyleConfigInfo
import com.cyvanix.forum.sudoku.info.SudokuInfo
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.enums.IndexGameLevelEnum
import com.cyvanix.forum.sudoku.info.ui.GameStepDefInfo
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.SudokuUtil
import com.cyvanix.forum.sudoku.utils.TimeInLine
import com.cyvanix.forum.sudoku.utils.UMengUtil
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.utils.BaseTimerTask
import com.cyvanix.framework.utils.Tools
import java.util.Locale

class SudokuView : View {
    companion object {
        /**
         * Formats a millisecond span, choosing the form by whole hours. For example, 3,725,000 ms
         * gives 3725 s, which is 1 h 2 min 5 s, so "01:02:05". 125,000 ms has 0 hours and gives
         * "02:05". 50 hours is over 24, so it takes the day branch with 2 days and 2 hours.
         * Exactly 24 hours still uses the hh:mm:ss form.
         */
        fun toTimeStr(time: Long): String {
            val second = ((time / 1000) % 60).toInt()
            val minutes = (((time / 1000) / 60) % 60).toInt()
            val hours = (((time / 1000) / 60) / 60).toInt()
            return if (hours > 24) {
                val days = hours/24
                val hours2 = hours%24
                // Past 30 days, days are split into 30-day blocks and a remainder. For example, 65
                // days gives 2 and 5.
                if (days > 30){
                    String.format(Locale.getDefault(), "%d个月%02d天", days/30,days%30)
                }else {
                    String.format(Locale.getDefault(), "%02d天%02d小时", days, hours2)
                }
            }else if (hours < 1) {
                String.format(Locale.getDefault(), "%02d:%02d", minutes, second)
            } else {
                String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, second)
            }
        }

    }
    /**
     * A snapshot of one cell's number at the moment before a change; undo and reset write it back.
     */
    inner class CellStep {
        var row = 0
        var col = 0
        var num = 0
        /**
         * Lets pushStep skip an entry that is identical to the top of the stack.
         */
        fun matches(row: Int, col: Int, num: Int): Boolean {
            return this.row == row && this.col == col && this.num == num
        }
    }

    /**
     * Every callback except onStart and onComplete has an empty default, so implementers only have
     * to supply those two.
     */
    interface OnSudokuListener {
        fun onCellTap(x: Float, y: Float) {}
        fun onTouchDown(x: Float, y: Float) {}
        fun onCancel() {}
        fun onStart()
        fun onComplete()
        fun onSave() {}
        fun onAddStepDef(stepDefInfo: GameStepDefInfo) {}
        fun onRefreshState(time:String){}
        fun onTip(item: SudokuConfigInfo.Item) {}
    }



    private lateinit var configInfo: SudokuConfigInfo
    var onSudokuListener: OnSudokuListener? = null
    private var cellSize: Float = 0f
    var marginLeft = 0f
        private set
    private var marginTop = 0f
    private var shareMode = false
    private var dialogNumKeyMod = false
    private var showSignAlways = false
    private var numMod = false
    private lateinit var title: String
    private val linePaint: Paint = Paint()
    private val signLinePaint: Paint = Paint()
    private val numberPaint: Paint = Paint()
    private val signPaint: Paint = Paint()
    private val infoPaint: Paint = Paint()
    private val blockPaint: Paint = Paint()
    private var timeText: String = "--:--"
    private var styleConfig = GameStyleConfigInfo()
    var canTouch = true
    /** While on, a tap on an empty cell fills in its answer (a hint) and turns it off. */
    var tipMode = false
        
    /**
     * In the layout preview (isInEditMode) this reads false without touching the stored game
     * config.
     */
    private var signMod: Boolean = if (isInEditMode) false else AppConfigUtil.GAME_CONFIG_IS_SIGN.get()
    var chooseNum: Int = 1
    /**
     * The clock counts ticks rather than rereading the time. It seeds currentTime once from
     * TimeInLine, then adds 1000 ms per run. setData sets currentTime back to -1 so that the next
     * game seeds again.
     */
    private val timer = object : BaseTimerTask() {
        var currentTime = -1L
        override fun run() {
            if (currentTime == -1L) {
                currentTime = TimeInLine.currentTime
            }
            // If the seeded clock is earlier than the stored start, it is raised to the start, so
            // the elapsed time begins at zero instead of going negative.
            if (currentTime < configInfo.beginTime) {
                currentTime = configInfo.beginTime
            }
            val time = currentTime - configInfo.beginTime
            timeText = toTimeStr(time)
            // post hands the listener call to the view's UI thread, because run is executed by the
            // timer task.
            post{
                onSudokuListener?.onRefreshState(timeText)
            }
            currentTime += 1000L
        }
    }
    private var type = ""
    private var theme = AppThemeEnum.ThemeBlack
    private val isPad: Boolean = Tools.isPad()
    /**
     * The cell index (row*9+col) under ACTION_DOWN, or -1. A release counts as a tap only when it
     * lands on this same index.
     */
    private var downCell = -1
    /**
     * Each entry holds the value a cell had before a number change. Marks (signs) are never
     * pushed, so undo covers only numbers.
     */
    private val stepStack = ArrayList<CellStep>()
    /** Entries taken back by undo, for reset to put in again; a new entry clears it. */
    private val redoStack = ArrayList<CellStep>()
    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initPaints(context)
    }
    /**
     * Returns null when either selection coordinate is -1, which is how "no selection" is stored.
     */
    private fun getChooseItem():SudokuConfigInfo.Item?{
        return if (configInfo.chooseRow != -1 && configInfo.chooseCol != -1){
            configInfo.getItem(configInfo.chooseRow,configInfo.chooseCol)
        }else{
            null
        }
    }
    
    /**
     * 应用到选中的方块
     * @param onInputSuccess Function1<Item, Unit>
     * @return Item?
     */
    fun applyToChooseItem(onInputSuccess:(SudokuConfigInfo.Item)->Unit = {}):SudokuConfigInfo.Item?{
        // When nothing is selected, or the cell is a given, the method returns that item (or null)
        // without calling onInputSuccess or redrawing.
        val item = getChooseItem()
        if (item != null && !item.isBase){
            var stepDefInfo:GameStepDefInfo? = null
            if (signMod){
                // The code returned by updateSignUser picks the step record: 0 records a clean, 1
                // records chooseNum, 2 records 0. Any other code records nothing.
                when(item.updateSignUser(chooseNum)){
                    0->{
                        stepDefInfo = configInfo.addStepDefInfoSineClean(item.row,item.col)
                    }
                    1->{
                        stepDefInfo = configInfo.addStepDefInfoSine(chooseNum,item.row,item.col)
                    }
                    2->{
                        stepDefInfo = configInfo.addStepDefInfoSine(0,item.row,item.col)
                    }
                }
                if (stepDefInfo != null){
                    onSudokuListener?.onAddStepDef(stepDefInfo)
                }
            }else{
                // The old value is snapshotted before the change, so undo restores what was there.
                pushStep(item)
                // Picking the same number again toggles it off. For example, a cell holding 5 with
                // chooseNum 5 becomes 0, and a 0 is recorded.
                if (item.num == chooseNum){
                    item.num = 0
                    stepDefInfo = configInfo.addStepDefInfoTint(0,item.row,item.col)
                }else{
                    item.num = chooseNum
                    stepDefInfo = configInfo.addStepDefInfoTint(chooseNum,item.row,item.col)
                }
                if (stepDefInfo != null){
                    onSudokuListener?.onAddStepDef(stepDefInfo)
                }
                // checkComplete also rewrites isError on every filled user cell, so error colours
                // update on every entry.
                if (checkComplete()) {
                    onSudokuListener?.onComplete()
                    val type1 = type
                    // An analytics event is sent only when a non-empty type was passed to setData.
                    if (type1.isNotEmpty()) {
                        UMengUtil.onEvent(context, "level_def", mapOf("type" to type1))
                    }
                    
                }
            }
            onInputSuccess(item)
            ViewCompat.postInvalidateOnAnimation(this)
        }
        return item
    }
    fun applyChooseNum(num:Int){
        chooseNum = num
        // With numMod off, or with dialog keys on, picking a number fills the selected cell at
        // once. With numMod on alone, only chooseNum changes, and a later tap applies it through
        // onTouchEvent.
        if (!numMod || dialogNumKeyMod) {
            if (!configInfo.isComplete && configInfo.isBegin){
                applyToChooseItem()
            }
        }
        ViewCompat.postInvalidateOnAnimation(this)
    }
    /**
     * The selection always moves and sign mode is turned off. A given cell stops there without
     * changing its number. For other cells no undo entry or step record is made, and a completed
     * board is not reported to the listener.
     */
    fun selectCell(num:Int,row:Int,col:Int){
        val item = configInfo.getItem(row,col)
        if (item != null){
            chooseNum = num
            setSignMod(false)
            configInfo.chooseRow = row
            configInfo.chooseCol = col
            if (item.isBase) return
            item.num = chooseNum
            item.isError = hasConflict(item.row, item.col, chooseNum)
            checkComplete()
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }
    /**
     * Unlike applyToChooseItem, there is no check for a given cell here, and no step record is
     * made.
     */
    fun selectSignCell(num:Int,row:Int,col:Int){
        val item = configInfo.getItem(row,col)
        if (item != null){
            chooseNum = num
            setSignMod(true)
            configInfo.chooseRow = row
            configInfo.chooseCol = col
            item.updateSignUser(chooseNum)
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }
    fun undo(){
        val step = popStep()
        if (step != null){
            val item = configInfo.getItem(step.row,step.col)
            if (item != null){
                // The value being replaced goes onto redoStack so that reset can bring it back.
                redoStack.add(CellStep().also { it.row = item.row; it.col = item.col; it.num = item.num })
                item.num = step.num
                // The restored cell and every other filled user cell have their error flags recomputed.
                item.isError = hasConflict(item.row, item.col, item.num)
                // Index i maps to row i/9 and column i%9. For example, i=40 is cell (4,4).
                for (i in 0..80) configInfo.getItem(i / 9, i % 9)?.takeIf { !it.isBase && it.num != 0 }?.let { it.isError = hasConflict(it.row, it.col, it.num) }
                ViewCompat.postInvalidateOnAnimation(this)
            }
        }
    }
    /**
     * Returns the most recent snapshot and removes it, or returns null when the history is empty.
     */
    fun popStep():CellStep?{
        if (stepStack.isNotEmpty()){
            val step = stepStack.last()
            stepStack.removeAt(stepStack.size-1)
            return step
        }
        return null
    }
    /** Puts back the entry the last undo took away; returns how many more can be put back. */
    fun reset(): Int {
        // An entry whose cell cannot be found is dropped, and the remaining count is still
        // returned.
        val step = redoStack.removeLastOrNull() ?: return 0
        val item = configInfo.getItem(step.row, step.col) ?: return redoStack.size
        // This appends to stepStack directly instead of calling pushStep, because pushStep would
        // empty redoStack and break repeated reset.
        stepStack.add(CellStep().also { it.row = item.row; it.col = item.col; it.num = item.num })
        item.num = step.num
        item.isError = hasConflict(item.row, item.col, item.num)
        for (i in 0..80) configInfo.getItem(i / 9, i % 9)?.takeIf { !it.isBase && it.num != 0 }?.let { it.isError = hasConflict(it.row, it.col, it.num) }
        ViewCompat.postInvalidateOnAnimation(this)
        return redoStack.size
    }
    fun canReset() = redoStack.isNotEmpty()
    fun canBack() = stepStack.isNotEmpty()
    fun isSignMod() = signMod

    /** How many of each number 1 to 9 (index 0 to 8) are still to be placed. */
    val surplusNum: IntArray
        get() = IntArray(9) { n -> 9 - (0..80).count { configInfo.getNum(it / 9, it % 9) == n + 1 } }

    /** Starts the clock again after stopTimer, for a begun game that is not complete. */
    fun resume() {
        // The isInitialized check makes a call made before setData do nothing.
        if (this::configInfo.isInitialized && configInfo.isBegin && !configInfo.isComplete) timer.startTimer(0L, 1000L)
    }

    /** Tip mode: the selected cell gets its answer and tip mode ends; a given cell keeps it on. */
    private fun showTip() {
        // Leaving early here, whether there is no selection, the cell is a given, or there is no
        // solution, keeps tipMode on.
        val item = getChooseItem() ?: return
        if (item.isBase) return
        // The solution is recomputed from the givens on every hint, and only the first solution
        // found is used.
        val answer = SudokuUtil().getSolutions(configInfo.baseData).firstOrNull() ?: return
        tipMode = false
        // The hint is pushed like a normal entry so undo can take it back. Unlike autoSolve, it
        // does not set isRootAnswer.
        pushStep(item)
        item.num = answer[item.row][item.col]
        configInfo.addStepDefInfoTint(item.num, item.row, item.col)?.let { onSudokuListener?.onAddStepDef(it) }
        onSudokuListener?.onTip(item)
        if (checkComplete()) onSudokuListener?.onComplete()
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun pushStep(item: SudokuConfigInfo.Item) {
        // Any new entry makes the undone history unreachable, so the redo list is emptied first.
        redoStack.clear()
        if (stepStack.isNotEmpty() && stepStack.last().matches(item.row,item.col,item.num))return
        val step = CellStep()
        step.row = item.row
        step.col = item.col
        step.num = item.num
        stepStack.add(step)
    }
    /**
     * Only sets the flag and the title. Unlike begin, it does not set beginTime or start the
     * timer.
     */
    fun markBegun() {
        configInfo.isBegin = true
        refreshTitle()
    }

    /**
     * Always uses the centred formula, so in share mode it differs from the marginTop that onDraw
     * uses.
     */
    fun getMarginTop(): Float = ((height - cellSize * 9) / 2)

    fun getTimeStr(): String {
        // Shows the fixed span from beginTime to endTime and overwrites timeText, which the
        // running timer would otherwise refresh.
        val time = configInfo.endTime - configInfo.beginTime
        timeText = toTimeStr(time)
        ViewCompat.postInvalidateOnAnimation(this)
        return timeText
    }

    fun begin(beginTime: Long) {
        // beginTime must be set before the timer starts, because the timer's run clamps and
        // subtracts against it.
        configInfo.beginTime = beginTime
        configInfo.beginTimeLocal = System.currentTimeMillis()
        configInfo.isBegin = true
        SudokuDao.markBought(configInfo.code, beginTime)
        timer.startTimer(0L, 1000L)
        refreshTitle()
        onSudokuListener?.onStart()
    }

    fun clearChoose() {
        // Returns early when nothing is selected, which avoids a needless redraw.
        if (configInfo.chooseCol == -1 || configInfo.chooseRow == -1) return
        configInfo.chooseCol = -1
        configInfo.chooseRow = -1
        invalidate()
    }

    /**
     * Checks the row, the column and the 3×3 box, skipping the cell itself in each. For example,
     * for (4,7) the box starts at (3,6), and i=5 visits (4,8).
     */
    fun hasConflict(row: Int, col: Int, num: Int): Boolean {
        val baseRow = row / 3
        val baseCol = col / 3
        for (i in 0..8) {
            val n1 = if (i == col) 0 else configInfo.getNum(row, i)
            val n2 = if (i == row) 0 else configInfo.getNum(i, col)

            val curRow = baseRow * 3 + i / 3
            val curCol = baseCol * 3 + i % 3
            val n3 = if (curRow == row && curCol == col) 0 else configInfo.getNum(curRow, curCol)
            if (n1 == num || n2 == num || n3 == num) return true
        }
        return false
    }

    /**
     * Given cells are skipped and empty cells keep their old isError. Any empty or conflicting
     * user cell makes the result false.
     */
    fun checkComplete(): Boolean {
        var complete = true
        for (i in 0..8) {
            for (j in 0..8) {
                val item = configInfo.getItem(i, j) ?: continue
                if (item.isBase) continue
                val num = item.num
                if (num == 0) {
                    complete = false
                } else {
                    item.isError = hasConflict(i, j, num)
                    if (item.isError) {
                        complete = false
                    }
                }
            }
        }
        if (complete) {
            // refreshTitle defers its work with post, so the title built later already sees
            // isComplete set to true on the next line.
            refreshTitle()
            configInfo.isComplete = true
            timer.stopTimer()
        }
        return complete
    }

    /**
     * Returns the chosen index row*9+col, for example (2,5) gives 23. It returns -1, and clears
     * any selection, when the point is off the board.
     */
    fun chooseAt(x: Float, y: Float): Int {
        val item = itemAt(x, y)
        if (null != item) {
            configInfo.chooseCol = item.col
            configInfo.chooseRow = item.row
            invalidate()
            return item.row * 9 + item.col
        }
        if (configInfo.chooseCol != -1 && configInfo.chooseRow != -1) {
            configInfo.chooseCol = -1
            configInfo.chooseRow = -1
            invalidate()
        }
        return -1
    }

    fun itemAt(x: Float, y: Float): SudokuConfigInfo.Item? {
        // Uses the layout stored by the last onDraw, so hit tests match what was drawn.
        val row = (y - marginTop) / cellSize
        val col = (x - marginLeft) / cellSize
        // The check for negatives comes before toInt, because toInt truncates toward zero. Without
        // it, -0.5 would become row 0 and pick a cell above the board.
        return if (row >= 0 && col >= 0) configInfo.getItem(row.toInt(), col.toInt()) else null
    }

    fun clean() {
        // The undo and redo stacks are left as they are.
        configInfo.clean()
        val stepDefInfo = configInfo.addStepDefInfoClean()
        if (stepDefInfo!=null){
            onSudokuListener?.onAddStepDef(stepDefInfo)
        }
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun stopTimer() {
        timer.stopTimer()
    }

    fun setTheme(theme: AppThemeEnum) {
        this.theme = theme
        // Only the grid line colour is stored here. Number and mark colours are read from theme
        // each time they are drawn.
        linePaint.color = theme.bgDeepColor
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun setDialogNumKeyMod(dialogNumKeyMod: Boolean) {
        // No redraw is posted, so the change shows on the next draw.
        this.dialogNumKeyMod = dialogNumKeyMod
    }

    fun setNumMod(numMod: Boolean) {
        this.numMod = numMod
        ViewCompat.postInvalidateOnAnimation(this)

    }

    fun setShareMode(shareMode: Boolean) {
        this.shareMode = shareMode
    }

    fun setShowSignAlways(showSignAlways: Boolean) {
        this.showSignAlways = showSignAlways
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun setSignMod(signMod: Boolean) {
        this.signMod = signMod
        ViewCompat.postInvalidateOnAnimation(this)
    }
    
    fun setStyleConfig(config:GameStyleConfigInfo){
        this.styleConfig = config
        ViewCompat.postInvalidateOnAnimation(this)
    }
    
    fun refreshTitle() {
        post {
            // The level's title string is placed into the level format, then a state suffix is
            // added: complete, in progress or not started.
            var title = context.getString(IndexGameLevelEnum.getTitleId(configInfo.level))
            title = String.format(Locale.getDefault(), context.getString(R.string.app_level_tip), title)
            if (configInfo.isComplete) {
                title += "   " + context.getString(R.string.app_state_tip_complete)
                // A finished game that used autoSolve or a replay gets an extra suffix.
                if (configInfo.isRootAnswer||configInfo.isRootReplay){
                    title += "-成绩无效"
                }
            } else if (configInfo.isBegin) {
                title += "   " + context.getString(R.string.app_state_tip_ing)
            } else {
                title += "   " + context.getString(R.string.app_state_tip_none)
            }
            this.title = title
            onSudokuListener?.onRefreshState(timeText)
            ViewCompat.postInvalidateOnAnimation(this)
        }

    }

    /**
     * Runs from the constructor, after the field initialisers, so theme is still the default
     * ThemeBlack here.
     */
    fun initPaints(context: Context) {
        linePaint.isAntiAlias = true
        linePaint.color = theme.gameTextBaseColor
        linePaint.strokeCap = Paint.Cap.ROUND
        linePaint.strokeJoin = Paint.Join.ROUND


        signLinePaint.isAntiAlias = true
        numberPaint.isAntiAlias = true
        blockPaint.isAntiAlias = true

        numberPaint.textAlign = Paint.Align.CENTER
        numberPaint.color = theme.gameTextBaseColor

        infoPaint.isAntiAlias = true
        infoPaint.color = theme.gameTextBaseColor
        infoPaint.textSize = Tools.spToPx(13f)

        signPaint.isAntiAlias = true
        signPaint.textAlign = Paint.Align.CENTER
        signPaint.color = theme.gameTextBaseColor
    }

    val isShowSignAlways: Boolean
        get() = showSignAlways

    /**
     * Both history stacks are emptied, so undo never reaches into the previous puzzle. A finished
     * game shows its fixed duration, and a begun one restarts the clock. An unbegun game does
     * neither.
     */
    fun setData(configInfo: SudokuConfigInfo, type:String) {
        this.type = type
        this.configInfo = configInfo
        stepStack.clear()
        redoStack.clear()
        timer.currentTime = -1L
        if (configInfo.isComplete) {
            val time = configInfo.endTime - configInfo.beginTime
            timeText = toTimeStr(time)
        }else if (configInfo.isBegin) {
            timer.startTimer(0L, 1000L)
        }
        refreshTitle()
        postInvalidate()
    }

    fun autoSolve(isDebug:Boolean = false) {
        // Every non-given cell is overwritten with the first solution, without undo entries.
        val sudokuUtil = SudokuUtil()
        val solutions = sudokuUtil.getSolutions(configInfo.baseData)
        if (solutions != null && solutions.isNotEmpty()) {
            val num = solutions[0]
            for (i in 0..8) {
                for (j in 0..8) {
                    val item = configInfo.getItem(i, j) ?: continue
                    if (item.isBase) continue
                    item.num = num[i][j]
                }
            }
            // Passing isDebug leaves isRootAnswer unset, so the title shows no extra suffix after
            // a solve.
            if (!isDebug){
                configInfo.isRootAnswer = true
            }
            if (checkComplete()) {
                onSudokuListener?.onComplete()
            }
            ViewCompat.postInvalidateOnAnimation(this)
        } else {
            Tools.printLog("抱歉，解题失败")
        }
    }

    fun replay(currentTimeMillis: Long) {
        // The stacks are cleared so undo cannot step back into the previous attempt. begin then
        // restarts the clock from currentTimeMillis.
        configInfo.replay(currentTimeMillis)
        stepStack.clear()
        redoStack.clear()
        begin(currentTimeMillis)
        ViewCompat.postInvalidateOnAnimation(this)
    }


    override fun onDraw(canvas: Canvas) {
        if(!this::configInfo.isInitialized)return
        // All branches give min(height, width).
        val boardWidth: Float = if (dialogNumKeyMod) {
            if (isPad) {
                height.toFloat().coerceAtMost(width.toFloat())
            } else {
                height.toFloat().coerceAtMost(width.toFloat())
            }
        } else {
            height.toFloat().coerceAtMost(width.toFloat())
        }
        // For example, with width 1080, height 1500 and no padding, cellSize is min(166.7, 120) =
        // 120. marginLeft is then 0 and marginTop is (1500−1080)/2 = 210. These fields are kept
        // for itemAt and drawNumber.
        cellSize = ((height - 2 * paddingTop) / 9f).coerceAtMost((boardWidth - 2 * paddingLeft) / 9)
        marginLeft = (this.width - cellSize * 9) / 2f
        marginTop = if (!shareMode) {
            (this.height - cellSize * 9) / 2f
        } else {
            // Share mode places the board 32 dp below a top margin equal to marginLeft, instead of
            // centring it vertically.
            marginLeft + Tools.dpToPx(32f)
        }
        numberPaint.textSize = cellSize * 0.7f
        // The background and highlights are painted in order: the row and column bands, then the
        // 3×3 box, then the selected cell last so it shows on top.
        run {
            if (!shareMode) {
                blockPaint.color = theme.imgBg
                canvas.drawRect(marginLeft, marginTop, marginLeft + cellSize * 9, marginTop + cellSize * 9, blockPaint)
            }
            if (shareMode) return@run
            if (configInfo.chooseCol == -1 || configInfo.chooseRow == -1) return@run
            blockPaint.color = theme.gameBlockRow
            val top = marginTop + configInfo.chooseRow * cellSize
            if (styleConfig.hasChooseRCBg) canvas.drawRect(marginLeft,top,marginLeft + cellSize * 9f,top + cellSize,blockPaint)
            if (styleConfig.hasChooseRCBg) canvas.drawRect(marginLeft + configInfo.chooseCol * cellSize, marginTop, marginLeft + configInfo.chooseCol * cellSize + cellSize, marginTop + cellSize * 9, blockPaint)

            if (styleConfig.hasChooseCellBg){
                val startCol = (configInfo.chooseCol / 3) * 3
                val startY = (configInfo.chooseRow / 3) * 3
                canvas.drawRect(marginLeft + startCol * cellSize, marginTop + startY * cellSize, marginLeft + startCol * cellSize + 3 * cellSize, marginTop + startY * cellSize + 3 * cellSize, blockPaint)
            }

            blockPaint.color = theme.gameBlockChoose
            canvas.drawRect(marginLeft + cellSize * configInfo.chooseCol, marginTop + configInfo.chooseRow * cellSize, marginLeft + cellSize * configInfo.chooseCol + cellSize, marginTop + configInfo.chooseRow * cellSize + cellSize, blockPaint)
        }
        if (configInfo.isBegin) {
            for (row in 0..8) {
                val y = marginTop + row * cellSize
                for (col in 0..8) {
                    val x = marginLeft + col * cellSize
                    val item = configInfo.getItem(row, col) ?: continue
                    val num = item.num
                    if (num != 0) {
                        drawNumber(canvas, row, col, x, y, num, item.isBase, item.isError)
                        continue
                    }
                    //空节点：标记模式 或者 始终显示标记 时绘制标记
                    if (!(signMod || styleConfig.isShowSignAlways || showSignAlways)) continue
                    if (row == configInfo.chooseRow && (col == configInfo.chooseCol) && !shareMode) {
                        signPaint.color = theme.gameTextSubColor
                        signLinePaint.color = theme.gameTextSubColor
                    } else {
                        signPaint.color = theme.gameTextBaseColor
                        signLinePaint.color = theme.gameTextBaseColor
                    }
                    drawSigns(canvas, x, y, item)
                }
            }
        }
        // Every third line is thicker (6% of a cell, against 2%). Because the loop ends at 8, the
        // pass with i=0 also draws the bottom and right borders.
        for (i in 0..8) {
            val x = marginLeft + i * cellSize
            val y = marginTop + i * cellSize
            if (i % 3 == 0) {
                linePaint.strokeWidth = cellSize * 0.06f
                if (i == 0) {
                    canvas.drawLine(marginLeft, marginTop + cellSize * 9, marginLeft + cellSize * 9, marginTop + cellSize * 9, linePaint)
                    canvas.drawLine(marginLeft + cellSize * 9, marginTop, marginLeft + cellSize * 9, marginTop + cellSize * 9, linePaint)
                }
            } else {
                linePaint.strokeWidth = cellSize * 0.02f
            }
            canvas.drawLine(marginLeft, y, marginLeft + cellSize * 9, y, linePaint)
            canvas.drawLine(x, marginTop, x, marginTop + cellSize * 9, linePaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false before setData, before the game begins, or while touch is disabled lets
        // the event go to other views.
        if (!this::configInfo.isInitialized || !configInfo.isBegin || !canTouch) return false
        val x = event.x
        val y = event.y
        // Called for every event action, not only for down.
        onSudokuListener?.onTouchDown(x,y)
        
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val cell = chooseAt(x, y)
                downCell = cell
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                chooseAt(x, y)
                return true
            }
            MotionEvent.ACTION_UP -> {
                val cell = chooseAt(x, y)
                // A tap requires the release to land on the same cell as the down. Tip mode is
                // checked first, then dialog keys, then numMod.
                if (cell != -1 && cell == downCell) {
                    if (!configInfo.isComplete && configInfo.isBegin) {
                        if (tipMode) showTip() else if (dialogNumKeyMod){
                            val item = getChooseItem()
                            if (item == null){
                                onSudokuListener?.onCancel()
                                return true
                            }
                            if (!item.isBase){
                                // The centre of the cell in view coordinates. For example, cell
                                // (2,3) with cellSize 120 and margins (0,210) gives (420, 510).
                                val posX = marginLeft + item.col * cellSize+cellSize/2f
                                val posY = marginTop + item.row * cellSize+cellSize/2f
                                onSudokuListener?.onCellTap(posX,posY)
                            }else{
                                onSudokuListener?.onCancel()
                            }
                        }else if (numMod){
                            applyToChooseItem()
                        }
                    }
                    return true
                }
                // A release off the board cancels. A release on a cell other than the down cell
                // falls through without a callback.
                if (cell == -1) onSudokuListener?.onCancel()
            }
        }
        return true
    }

    /**
     * Paints the board at the canvas's own size, for example a 900 px wide canvas gives 100 px
     * cells. It has no background or highlights, and it ignores the showSignAlways field.
     */
    fun drawBoardSimple(canvas: Canvas) {
        val length = canvas.width/9f
        val oldCellSize = cellSize
        val oldMarginLeft = marginLeft
        val oldMarginTop = marginTop
        val oldTextSize = numberPaint.textSize
        // drawNumber and drawSigns read cellSize and the margins, so these are swapped in for the
        // drawing and restored at the end. Touch hit tests therefore still match the on-screen
        // layout.
        cellSize = length
        marginLeft = 0f
        marginTop = 0f
        numberPaint.textSize = length * 0.7f
        if (configInfo.isBegin) {
            for (row in 0..8) {
                val y = 0f + row * length
                for (col in 0..8) {
                    val item = configInfo.getItem(row, col) ?: continue
                    val x = 0f + col * length
                    val num = item.num
                    if (num != 0) {
                        drawNumber(canvas, row, col, x, y, num, item.isBase, item.isError)
                    } else if (signMod || styleConfig.isShowSignAlways) {
                        if (row == configInfo.chooseRow && (col == configInfo.chooseCol) && !shareMode) {
                            signPaint.color = theme.gameTextSubColor
                            signLinePaint.color = theme.gameTextSubColor
                        } else {
                            signPaint.color = theme.gameTextBaseColor
                            signLinePaint.color = theme.gameTextBaseColor
                        }
                        drawSigns(canvas, x, y, item)
                    }
                }
            }
        }
        val size = 0f + 9 * length
        for (i in 0..8){
            val n = i*length
            if (i%3==0){
                linePaint.strokeWidth = length * 0.06f
                if (i == 0){
                    canvas.drawLine(0f,size,size,size,linePaint)
                    canvas.drawLine(size,0f,size,size,linePaint)
                }
            }else{
                linePaint.strokeWidth = length * 0.02f
            }
            canvas.drawLine(0f,n,size,n,linePaint)
            canvas.drawLine(n,0f,n,size,linePaint)
        }
        cellSize = oldCellSize
        marginLeft = oldMarginLeft
        marginTop = oldMarginTop
        numberPaint.textSize = oldTextSize
    }

    fun drawNumber(canvas: Canvas, row: Int, col: Int, x: Float, y: Float, num: Int, isBase: Boolean, isError: Boolean) {
        // The selected cell uses the sub or error colour. Other cells may get a same-number
        // highlight, and otherwise the colour reflects whether the cell is a given, in error or
        // correct.
        if (row == configInfo.chooseRow && (col == configInfo.chooseCol) && !shareMode) {
            if (isError) {
                numberPaint.color = theme.gameTextErrorColor
            } else {
                numberPaint.color = theme.gameTextSubColor
            }
        } else {
            val chooseItem = getChooseItem()
            if (styleConfig.hasChooseNumBg && !shareMode && !configInfo.isComplete && configInfo.isBegin) {
                // && binds tighter than ||. In numMod, cells equal to chooseNum are highlighted.
                // Otherwise, cells equal to the selected cell's number are highlighted.
                if (numMod && chooseNum == num || !numMod && chooseItem != null && num == chooseItem.num) {
                    numberPaint.color = theme.gameBlockLike
                    // numberPaint itself fills the highlight square, so its colour is set again
                    // right after for the digit.
                    canvas.drawRect(marginLeft + col * cellSize, marginTop + row * cellSize, marginLeft + col * cellSize + cellSize, marginTop + row * cellSize + cellSize, numberPaint)
                    if (isError) {
                        numberPaint.color = theme.gameTextErrorColor
                    } else {
                        numberPaint.color = theme.gameTextSubColor
                    }
                } else if (isBase) {
                    numberPaint.color = theme.gameTextBaseColor
                } else if (isError) {
                    numberPaint.color = theme.gameTextErrorColor
                } else {
                    numberPaint.color = theme.gameTextRightColor
                }
            } else if (isBase) {
                numberPaint.color = theme.gameTextBaseColor
            } else if (isError) {
                numberPaint.color = theme.gameTextErrorColor
            } else {
                numberPaint.color = theme.gameTextRightColor
            }
        }
        val fontMetrics = numberPaint.fontMetrics
        val top = fontMetrics.top
        val bottom = fontMetrics.bottom
        // Centres the glyph vertically. fontMetrics.top is negative, so, for example, top −80 and
        // bottom 20 in a 120 px cell give a baseline of y+60+40−10 = y+90.
        val baseY = y + (cellSize / 2 - top / 2 - bottom / 2)
        canvas.drawText(num.toString(), x + cellSize / 2, baseY, numberPaint)
    }

    /**
     * Splits the cell into a 3×3 grid of marks. sign[i] goes to sub-row i/3 and sub-column i%3, so
     * i=5 lands at row 1, column 2. Zero entries are not drawn.
     */
    fun drawSigns(canvas: Canvas, x: Float, y: Float, item: SudokuConfigInfo.Item) {
        val signSize = cellSize / 3
        signLinePaint.strokeWidth = signSize * 0.02f
        signPaint.textSize = signSize * 0.7f
        // The guide lines show while in sign mode or when the style asks for them.
        if (styleConfig.isShowSignLine||signMod){
            canvas.drawLine(x, y + signSize, x + cellSize, y + signSize, signLinePaint)
            canvas.drawLine(x, y + 2 * signSize, x + cellSize, y + 2 * signSize, signLinePaint)
            canvas.drawLine(x + signSize, y, x + signSize, y + cellSize, signLinePaint)
            canvas.drawLine(x + 2 * signSize, y, x + 2 * signSize, y + cellSize, signLinePaint)
        }
        for (i in 0..8) {
            val k = i / 3
            val l = i % 3
            val num = item.sign[i]
            if (num == 0) continue
            val fontMetrics = signPaint.fontMetrics
            val top = fontMetrics.top
            val bottom = fontMetrics.bottom
            canvas.drawText(num.toString(), x + signSize / 2 + l * signSize, y + signSize / 2 + k * signSize - top / 2 - bottom / 2, signPaint)
        }
    }
}
