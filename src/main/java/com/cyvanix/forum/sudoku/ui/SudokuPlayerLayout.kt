/*
 * Replays a recorded sudoku solving session on a board that cannot be touched. loadThenPlay stores
 * the code and game id, fetches the step list once, then starts PlaybackTimer; later calls only
 * toggle it. Every 100 ms tick moves a playback position forward by a speed-scaled amount and
 * posts to the board each step timed between the previous and the new position. Loss of window
 * focus and detaching stop the timer. Passing the last step waits three seconds, clears the board
 * and restarts from zero if the window has focus. applyTheme must run before the timer starts or
 * stops, because both read theme.
 */
package com.cyvanix.forum.sudoku.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.UiThread
import app.util.tintImage
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.ui.GameStepDefInfo
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.msg.request.CodeRequest
import com.cyvanix.forum.sudoku.msg.response.SudokuHistoryResponse
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.utils.BaseTimerTask
import kotlinx.android.synthetic.main.sudoku_player_layout.view.*

/**
 * 数独解题过程回放控件
 */
class SudokuPlayerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    // Set only by applyTheme; PlaybackTimer's startTimer and stopTimer read it to tint the play
    // icon.
    private lateinit var theme: AppThemeEnum

    // loading blocks a second request while one is in flight; loaded becomes true only when a
    // response carries a step list.
    private var loading = false
    private var loaded = false
    private var historyInfo: SudokuHistoryResponse.Info? = null

    private lateinit var sudokuCode:String
    private var gameId = 0

    // 可切换的播放速度列表
    private val speeds = floatArrayOf(0.1f, 0.5f, 1f, 3f, 5f, 10f)
    // Starts at 1f; each ivSpeed click moves to the next entry and wraps, so 10f is followed by
    // 0.1f.
    private var speedIndex = 2
    private val playTimer = PlaybackTimer()

    init {
        inflate(context, R.layout.sudoku_player_layout, this)
        sudokuView.canTouch = false
        ivPlay.setOnClickListener {
            // Reads the lateinit sudokuCode, so loadThenPlay must have run before this button is
            // clicked.
            loadThenPlay(sudokuCode, gameId)
        }
        ivSign.setOnClickListener {
            sudokuView.setShowSignAlways(!sudokuView.isShowSignAlways)
            if (sudokuView.isShowSignAlways) {
                ivSign.setImageResource(R.drawable.black_ic_sign_yes)
            } else {
                ivSign.setImageResource(R.drawable.black_ic_sign_off)
            }
        }
        ivSpeed.setOnClickListener {
            speedIndex++
            speedIndex %= speeds.size
            val speed = speeds[speedIndex]
            // 0.1 is shown as "0.1" on red and 3 as "3" on green; 1 only clears the text and keeps
            // the last colors.
            if (speed < 1) {
                ivSpeed.text = "$speed"
                ivSpeed.textBgColor = Color.parseColor("#ec0000")
                ivSpeed.textColor = Color.WHITE
            } else if (speed == 1f) {
                ivSpeed.text = ""
            } else if (speed > 1) {
                ivSpeed.text = "${speed.toInt()}"
                ivSpeed.textBgColor = Color.parseColor("#00e43b")
                ivSpeed.textColor = Color.WHITE
            }
        }
    }

    /**
     * 背景已看不见的时候暂停
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            // Resumes after any successful load, even if playback had been paused with ivPlay.
            if (loaded) playTimer.startTimer(0, 100)
        } else {
            playTimer.stopTimer()
        }
    }

    override fun onDetachedFromWindow() {
        // Stopped before super so no tick runs after the view leaves the window.
        playTimer.stopTimer()
        super.onDetachedFromWindow()
    }

    fun applyTheme(theme: AppThemeEnum) {
        this.theme = theme
        sudokuView.setTheme(theme)
        tvTime.setTextColor(theme.textColor)
        ivPlay.tintImage(theme.textColor)
        ivSpeed.tintImage(theme.textColor)
        if (theme == AppThemeEnum.ThemeBlack) {
            ivSpeed.setBackgroundResource(R.drawable.app_ripple_black)
            ivPlay.setBackgroundResource(R.drawable.app_ripple_black)
            ivSign.setBackgroundResource(R.drawable.app_ripple_black)
        } else {
            ivSpeed.setBackgroundResource(R.drawable.app_ripple_gray)
            ivPlay.setBackgroundResource(R.drawable.app_ripple_gray)
            ivSign.setBackgroundResource(R.drawable.app_ripple_gray)
        }
    }

    fun loadThenPlay(sudokuCode: String, gameId:Int) {
        this.sudokuCode = sudokuCode
        this.gameId = gameId
        post {
            // Once loaded, a call toggles play and pause instead of fetching again; while a
            // request is in flight it does nothing.
            if (!loaded && !loading) {
                loading = true
                val request = CodeRequest(gameId,sudokuCode, "sudoku", "get_step_def")
                UIGoHttp.go(request, SudokuHistoryResponse::class.java, {
                    // A null infoFirst or stepDefList leaves loaded false, so the next call
                    // requests again.
                    it.infoFirst?.run {
                        if (stepDefList != null) {
                            historyInfo = this
                            val info = SudokuConfigInfo(sudokuData, 0)
                            sudokuView.setData(info, "")
                            sudokuView.markBegun()
                            loaded = true
                            if (!playTimer.running) {
                                playTimer.startTimer(0, 100)
                            }
                        }
                    }
                    loading = false
                }, onFail = {
                    loading = false
                })
            } else if (loaded) {
                if (!playTimer.running) {
                    playTimer.startTimer(0, 100)
                } else {
                    playTimer.stopTimer()
                }
            }
        }
    }

    private inner class PlaybackTimer : BaseTimerTask() {
        /**
         * Set true on each tick and false in stopTimer; loadThenPlay reads it to decide between
         * start and stop.
         */
        var running = false
        /**
         * Playback position, in the same units as step times; anchor is the position of the
         * previous tick.
         */
        private var position = 0L
        private var anchor = 0L
        private var ended = false

        @UiThread
        private fun dispatchStep(info: GameStepDefInfo) {
            // Type 3 sends num 0 to selectSignCell; any other type is ignored.
            when (info.type) {
                0 -> sudokuView.selectCell(info.num, info.row, info.col)
                1 -> sudokuView.clean()
                2 -> sudokuView.selectSignCell(info.num, info.row, info.col)
                3 -> sudokuView.selectSignCell(0, info.row, info.col)
            }
        }

        override fun run() {
            if (ended) {
                stopTimer()
                return
            }
            running = true
            // At 3f this is 300, so each 100 ms tick covers 300 units.
            val stepTime = (100f * speeds[speedIndex]).toLong()

            if (position == 0L) {
                // On the first tick of a pass the window is [-stepTime, 0), so only steps timed
                // before zero are dispatched; a step at 0 falls into the next window [0,
                // stepTime).
                anchor -= stepTime
            }

            var time = 0L
            var count = 0L
            historyInfo?.run {
                // 所有步骤中最晚的时间点
                var maxTime = 0L
                stepDefList.forEach {
                    // When v < 1, a step holds a timestamp measured from beginAt; otherwise it
                    // holds a delta added to count, so deltas 200 and 150 give times 200 and 350.
                    time = if (it.v < 1L) {
                        it.time - beginAt
                    } else {
                        count += it.time
                        count
                    }
                    if (time > maxTime) maxTime = time
                    // A step is dispatched only if it is earlier than position and not below
                    // anchor, the position of the previous tick, so each step is dispatched once
                    // per pass.
                    if (time < anchor) return@forEach
                    if (time >= position) return@forEach
                    // dispatchStep is marked @UiThread, so each step is queued on the view instead
                    // of being applied inside run.
                    post { dispatchStep(it) }
                }
                // Clamped so the clock never shows more than the last step time.
                post { tvTime.text = SudokuView.toTimeStr(minOf(position, maxTime)) }
                // The comparison is strict. With maxTime 1000 and stepTime 100, the tick with
                // window [1000, 1100) still dispatches the step at 1000 and then ends.
                if (position > maxTime) {
                    ended = true
                    playTimer.stopTimer()
                    // While ended is true, any further tick stops at once. This block clears ended
                    // and resets position and anchor so replay starts from zero.
                    postDelayed({
                        sudokuView.clean()
                        ended = false
                        playTimer.position = 0
                        playTimer.anchor = 0
                        if (hasWindowFocus()) {
                            playTimer.startTimer(0, 100)
                        }
                    }, 3000)
                }
            }


            // This still runs after ended is set; the delayed reset discards the values.
            anchor = position
            this.position += stepTime
        }

        override fun startTimer(initialDelay: Long, period: Long): BaseTimerTask {
            val task = super.startTimer(initialDelay, period)
            // handler is null while the view is detached, and then the icon is not updated.
            handler?.post {
                ivPlay.setImageResource(R.drawable.iv_su_comment_pause)
                ivPlay.tintImage(theme.textColor)
            }
            return task
        }

        override fun stopTimer() {
            super.stopTimer()
            running = false
            handler?.post {
                ivPlay.setImageResource(R.drawable.iv_su_comment_play)
                ivPlay.tintImage(theme.textColor)
            }
        }
    }
}
