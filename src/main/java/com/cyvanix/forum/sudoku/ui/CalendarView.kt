/*
 * Draws one month as a seven-column grid of day circles, lets the user pick a past or current day
 * by tapping, and shades runs of completed days in each row. rebuildDays turns CalendarInfo's days
 * into DayCell objects. applyMonthState marks completed days from a response and groups them into
 * per-row ranges in rangeMap. onDraw then paints the ranges first, followed by each cell's circle
 * and number. onMeasure and onDraw both size cells as one seventh of the width, and the height
 * grows with the month's number of rows. prevMonth and nextMonth reset the ranges and any pending
 * touch and notify the CalendarListener.
 */
package com.cyvanix.forum.sudoku.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat
import com.cyvanix.forum.sudoku.msg.response.DateChallengeMonthStateResponse
import com.cyvanix.forum.sudoku.utils.CalendarInfo
import com.cyvanix.framework.utils.Tools
import kotlin.math.floor

class CalendarView : View {
    /**
     * One cell per day, in the order copyDays returns them. Touch indices and range grouping both
     * rely on that date order.
     */
    private val dayCells = mutableListOf<DayCell>()
    private val paint = Paint()
    private val textPaint = Paint()
    private var colorBorder = Color.parseColor("#cfedff")
    private var colorSelectStroke = Color.parseColor("#38b1ff")
    private var colorSelectFill = Color.parseColor("#cfedff")
    private var colorToday = Color.parseColor("#ffdb32")
    private val colorText = Color.parseColor("#38b1ff")
    private val colorTextSelected = Color.parseColor("#38b1ff")
    private val colorTextToday = Color.parseColor("#ffffff")
    private val colorTextWeekend = Color.parseColor("#cfedff")
    private val colorRange = Color.parseColor("#38b1ff")
    private val colorTextComplete = Color.parseColor("#ffffff")
    private val tempRect = RectF()
    /**
     * Maps a 0-based row (weekOfMonth - 1) to the [start column, end column] pairs of completed
     * runs that drawRanges paints. It is cleared on every month change.
     */
    private var rangeMap = SparseArray<MutableList<IntArray>>()
    /**
     * Created on first use. cellSize stays 0 until fitWidth runs in onMeasure or onDraw.
     */
    private val canvasConfig = lazy { CanvasConfig() }
    var calendarInfo = CalendarInfo.getInfo()
        private set

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        textPaint.isAntiAlias = true
        textPaint.textAlign = Paint.Align.CENTER
        paint.isAntiAlias = true
        // Stroke is 1dp through Tools at runtime and a fixed 1.5px in the layout editor preview,
        // where isInEditMode is true.
        paint.strokeWidth = if (isInEditMode) 1.5f else Tools.dpToPx(1f)
        rebuildDays()
    }

    inner class DayCell(val day: CalendarInfo.CalendarDay) {
        var selected = false
        var complete = false

        /**
         * Today starts selected, so after a rebuild the current day is the chosen one whenever it
         * is in the shown month.
         */
        init {
            if (day.today) {
                selected = true
            }
        }

        fun setBegin(isBegin: Boolean) {

        }
    }

    fun clearSelection() {
        for (dayCell in dayCells) {
            dayCell.selected = false
        }
    }

    /**
     * Colors are checked in the order selected, complete, today, future, so a selected day keeps
     * the selected color even when it is complete.
     */
    fun drawDayText(canvas: Canvas, dayCell: DayCell) {
        val day = dayCell.day
        val cellSize = canvasConfig.value.cellSize
        // Both week and weekOfMonth are 1-based, so each is shifted to 0 for the pixel math.
        val x = (day.week - 1) * cellSize
        val y = (day.weekOfMonth - 1) * cellSize + paddingTop
        textPaint.color = if (dayCell.selected) {
            colorTextSelected
        } else if (dayCell.complete) {
            colorTextComplete
        } else if (day.today) {
            colorTextToday
        } else if (day.future) {
            colorTextWeekend
        } else {
            colorText
        }
        textPaint.textSize = cellSize * 0.35f
        textPaint.typeface = Typeface.DEFAULT_BOLD
        val fontMetrics = textPaint.fontMetrics
        val baseline = fontMetrics.top
        val baseline2 = fontMetrics.bottom
        // Subtracting the mean of top and bottom centres the glyph box. With top -30 and bottom 8,
        // the baseline sits 11px below the cell centre.
        canvas.drawText(
            day.day.toString(),
            x + cellSize / 2f,
            y + cellSize / 2f - baseline / 2f - baseline2 / 2f,
            textPaint
        )
    }

    /**
     * A filled circle at 0.8 of the radius marks today, and a full-radius ring marks a plain past
     * day. Future days that are not complete get nothing.
     */
    fun drawDayBackground(canvas: Canvas, dayCell: DayCell) {
        val day = dayCell.day
        val cellSize = canvasConfig.value.cellSize
        // The diameter is 70% of the cell, and offset centres the circle. For cellSize 100, radius
        // is 35, offset is 15, and the centre of column 2 is at x 250.
        val radius = cellSize * 0.7f * 0.5f
        val offset = cellSize / 2f - radius

        val cx = (day.week - 1) * cellSize + radius + offset
        val cy = (day.weekOfMonth - 1) * cellSize + radius + offset + paddingTop
        if (dayCell.complete) {
            if (day.today) {
                paint.style = Paint.Style.FILL
                paint.color = colorToday
                canvas.drawCircle(cx, cy, radius * 0.8f, paint)
            }
            if (dayCell.selected) {
                paint.style = Paint.Style.STROKE
                paint.color = colorToday
                canvas.drawCircle(cx, cy, radius, paint)
            }
        } else {
            if (day.future) {
            } else {
                if (day.today) {
                    paint.style = Paint.Style.FILL
                    paint.color = colorToday
                    canvas.drawCircle(cx, cy, radius * 0.8f, paint)
                    if (dayCell.selected) {
                        paint.style = Paint.Style.STROKE
                        paint.color = colorToday
                        canvas.drawCircle(cx, cy, radius, paint)
                    }
                } else {
                    paint.style = Paint.Style.STROKE
                    paint.color = colorBorder
                    canvas.drawCircle(cx, cy, radius, paint)
                }
            }
        }
        // Selection is drawn last so it overlays the background chosen above. Today already has
        // its ring in the today color, so only other days get the selection stroke.
        if (dayCell.selected) {
            if (!day.today) {
                paint.style = Paint.Style.STROKE
                paint.color = colorSelectStroke
                canvas.drawCircle(cx, cy, radius, paint)
            }
            paint.style = Paint.Style.FILL
            paint.color = colorSelectFill
            canvas.drawCircle(cx, cy, radius, paint)
        }
    }

    /**
     * Paints one rounded bar per stored run. Each bar spans from the first circle's left edge to
     * the last circle's right edge and is as tall as a circle.
     */
    fun drawRanges(canvas: Canvas) {
        val cellSize = canvasConfig.value.cellSize
        val radius = cellSize * 0.7f * 0.5f
        val offset = cellSize / 2f - radius
        val weekSize = calendarInfo.maxWeekOfMonth
        for (i in 0 until weekSize) {
            if (rangeMap.indexOfKey(i) >= 0) {
                val weekSaveList = rangeMap[i]
                for (weekSave in weekSaveList) {
                    val start = weekSave[0]
                    val end = weekSave[1]
                    val top = i * cellSize + offset + paddingTop
                    val bt = radius * 2f
                    paint.style = Paint.Style.FILL
                    paint.color = colorRange
                    // With cellSize 100 (offset 15, diameter 70), a run from column 1 to 3 spans
                    // from left 115 to right 385, matching the outer edges of those circles.
                    val left = start * cellSize + offset
                    val right = end * cellSize + offset + bt
                    val bottom = top + bt
                    tempRect[left, top, right] = bottom
                    canvas.drawRoundRect(tempRect, radius, radius, paint)
                }
            }
        }
    }

    /**
     * Recreating the cells resets selection and completion, so applyMonthState must run again
     * afterwards to restore completed days.
     */
    fun rebuildDays() {
        synchronized(dayCells) {
            dayCells.clear()
            val copyDays = calendarInfo.copyDays()
            for (day in copyDays) {
                dayCells.add(DayCell(day))
            }
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * A day with no matching entry keeps its previous flags. When several entries share a day, the
     * last one wins.
     */
    fun applyMonthState(requestInfoList: List<DateChallengeMonthStateResponse.Info>) {
        synchronized(dayCells) {
            for (dayCell in dayCells) {
                val day = dayCell.day
                for (info in requestInfoList) {
                    if (info.day == day.day) {
                        dayCell.complete = info.isComplete
                        dayCell.setBegin(info.isBegin)
                    }
                }
            }
        }
        // Group consecutive completed days of each calendar row into [start column, end column] ranges
        synchronized(rangeMap) {
            rangeMap.clear()
            // oldRepMonth is the 0-based row of the current run, and begin and end are its first
            // and last columns. A begin of -1 means no run is open.
            var oldRepMonth = -1
            var begin = -1
            var end = 0
            for (dayCell in dayCells) {
                val day = dayCell.day
                if (dayCell.complete) {
                    // A completed day on a new row closes the run from the previous row, so a run
                    // never crosses a row break.
                    if (day.weekOfMonth - 1 != oldRepMonth) {
                        if (begin != -1) {
                            val weekSave = intArrayOf(begin, end)
                            val weekSaveList =
                                if (rangeMap.indexOfKey(oldRepMonth) >= 0) rangeMap[oldRepMonth] else mutableListOf()
                            weekSaveList.add(weekSave)
                            rangeMap.append(oldRepMonth, weekSaveList)
                            begin = -1
                        }
                        oldRepMonth = day.weekOfMonth - 1
                    }
                    if (begin == -1) {
                        begin = day.week - 1
                        end = day.week - 1
                    } else {
                        // Consecutive days are one column apart, so end advances by one. Completed
                        // columns 5 and 6 of row 0 and 0 and 1 of row 1 give row 0 [5, 6] and row
                        // 1 [0, 1].
                        end += 1
                    }
                } else {
                    if (begin != -1) {
                        val weekSave = intArrayOf(begin, end)
                        val weekSaveList =
                            if (rangeMap.indexOfKey(oldRepMonth) >= 0) rangeMap[oldRepMonth] else mutableListOf()
                        weekSaveList.add(weekSave)
                        rangeMap.append(oldRepMonth, weekSaveList)
                        begin = -1
                    }
                }
            }
            // A range still open at the month's end is stored too.
            if (begin != -1) {
                val weekSaveList =
                    if (rangeMap.indexOfKey(oldRepMonth) >= 0) rangeMap[oldRepMonth] else mutableListOf()
                weekSaveList.add(intArrayOf(begin, end))
                rangeMap.append(oldRepMonth, weekSaveList)
            }
        }
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Returns the first selected cell's day, or null when none is selected, as in a month without
     * today before any tap.
     */
    val chooseDay: CalendarInfo.CalendarDay?
        get() {
            for (dayCell in dayCells) {
                if (dayCell.selected) {
                    return dayCell.day
                }
            }
            return null
        }
    val nowDay: CalendarInfo.CalendarDay?
        get() {
            for (dayCell in dayCells) {
                if (dayCell.day.today) {
                    return dayCell.day
                }
            }
            return null
        }

    /**
     * Index in dayCells of the cell under ACTION_DOWN, or -1. A tap counts only if ACTION_UP lands
     * on the same index.
     */
    private var pressedIndex = -1

    /**
     * Assigning a listener immediately reports the current month to it.
     */
    var calendarListener: CalendarListener? = null
        set(calendarListener0) {
            field = calendarListener0
            notifyMonthChanged()
        }

    /**
     * isBackToNow is true whenever the shown month is not the current one, and needRefresh is
     * always true.
     */
    fun notifyMonthChanged() {
        if (calendarListener != null) {
            calendarListener!!.onMonthChanged(
                calendarInfo.year,
                calendarInfo.month,
                !calendarInfo.isCurrentMonth(),
                true
            )
        }
    }

    /**
     * Old ranges and any pending press are dropped before the listener is told. The listener runs
     * before rebuildDays, so during onMonthChanged dayCells and chooseDay still reflect the
     * previous month.
     */
    fun prevMonth() {
        calendarInfo.previousMonth()
        rangeMap.clear()
        pressedIndex = -1
        notifyMonthChanged()
        rebuildDays()
        // The new month may have another number of rows, so the height is measured again.
        requestLayout()
    }

    fun nextMonth() {
        calendarInfo.nextMonth()
        rangeMap.clear()
        pressedIndex = -1
        notifyMonthChanged()
        rebuildDays()
        requestLayout()
    }

    /**
     * Cell size is refit to the actual width. Ranges are painted before the cells so that circles
     * and numbers overlay the bars.
     */
    override fun onDraw(canvas: Canvas) {
        canvasConfig.value.fitWidth(width)
        drawRanges(canvas)
        for (dayCell in dayCells) {
            drawDayBackground(canvas, dayCell)
            drawDayText(canvas, dayCell)
        }
    }

    /**
     * Height is padding plus one cell per row. A width of 700 gives cellSize 100, so a five-row
     * month measures 500 plus padding. The height spec is ignored.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        canvasConfig.value.fitWidth(w)
        setMeasuredDimension(
            w,
            (paddingTop + paddingBottom + canvasConfig.value.cellSize * calendarInfo.maxWeekOfMonth).toInt()
        )
    }

    /**
     * Every event is consumed so that ACTION_UP reaches this view. dayCells.first() throws if the
     * list is empty.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val xc = floor(x / canvasConfig.value.cellSize)
                val yc = floor((y - paddingTop) / canvasConfig.value.cellSize)
                val firstDay = dayCells.first().day
                // Index of the touched cell, counted from the first day of the month
                val index = (xc - firstDay.week + 1 + yc * 7).toInt()
                if (index in 0 until dayCells.size) {
                    pressedIndex = index
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                val xc = floor(x / canvasConfig.value.cellSize)
                val yc = floor((y - paddingTop) / canvasConfig.value.cellSize)
                val firstDay = dayCells.first().day
                val index = (xc - firstDay.week + 1 + yc * 7).toInt()
                // pressedIndex is set only for in-range indices, so a matching index is a valid
                // cell. Future days and the day already selected are ignored; otherwise the
                // selection moves and the listener receives the cell.
                if (index == pressedIndex && index >= 0) {
                    val dayCell = dayCells[index]
                    if (!dayCell.day.future && !dayCell.selected) {
                        clearSelection()
                        dayCell.selected = true
                        calendarListener?.onClick(dayCell)
                        ViewCompat.postInvalidateOnAnimation(this)
                    }
                }
                pressedIndex = -1
                return true
            }
        }
        return true
    }

    /**
     * cellSize is one seventh of the width, so 700px gives 100px cells.
     */
    inner class CanvasConfig {
        var cellSize = 0f
        fun fitWidth(w: Int) {
            cellSize = w / 7f
        }
    }

    /**
     * onClick fires after a past or current day becomes selected. onMonthChanged fires when a
     * listener is set and on each month step.
     */
    interface CalendarListener {
        fun onClick(dayCell: DayCell)
        fun onMonthChanged(year: Int, month: Int, isBackToNow: Boolean, needRefresh: Boolean)
    }
}
