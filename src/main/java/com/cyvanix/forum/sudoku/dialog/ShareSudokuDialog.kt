/*
 * Shows a dialog that checks a sudoku board in four timed steps and then lets the user share it
 * with a chosen coin price and rating level. startSharing stores the board, leaves the continue
 * button inert and chains the checks through baseHandler delays, running the two solver steps on
 * an IO task. A failed step marks its progress view failed, shows the error button and stops the
 * chain. After all four pass, state 1 makes the continue button send the request; a failed request
 * restores state 1 for a retry, and success goes to onShareSuccess.
 */
package com.cyvanix.forum.sudoku.dialog

import android.content.Context
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import app.dialog.BaseDialog
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.msg.request.SudokuShareRequest
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.ui.ProgressStateView
import com.cyvanix.forum.sudoku.utils.SudokuUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.utils.RxJavaUtil
import kotlin.math.max

open class ShareSudokuDialog(context: Context) : BaseDialog(context, com.cyvanix.forum.sudoku.vivo.R.layout.dialog_share_sudoku_layout) {

    private val sudokuUtil = SudokuUtil()
    /**
     * Set in startSharing and read by the checks and the share request. Continue only acts in
     * state 1, which is reached after startSharing, so the request never reads it unset.
     */
    private lateinit var data: Array<IntArray>

    // A puzzle needs at least 17 given cells to be accepted
    private fun hasMinimumClues(board: Array<IntArray>): Boolean {
        // Counts cells above zero and stops at the 17th. A board with 16 filled cells scans all 81
        // cells and returns false.
        var filledCount = 0
        for (row in board) {
            for (cell in row) {
                if (cell > 0) {
                    filledCount++
                    if (filledCount >= 17) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun showCompleteStateView() {
        findViewById<TextView>(R.id.fw_dialog_win_bt_continue).setBackgroundResource(com.cyvanix.forum.sudoku.vivo.R.drawable.app_bt_bg)
        findViewById<TextView>(R.id.fw_dialog_win_bt_continue).setText(com.cyvanix.forum.sudoku.vivo.R.string.dialog_share_sudoku_complete)
        // This is the only place state becomes 1, the single state in which onBtContinueClick
        // sends a request.
        setState(1)
    }

    private fun showErrorStateView() {
        findViewById<TextView>(R.id.fw_dialog_win_bt_continue).setBackgroundResource(com.cyvanix.forum.sudoku.vivo.R.drawable.app_bt_bg_error)
        findViewById<TextView>(R.id.fw_dialog_win_bt_continue).setText(com.cyvanix.forum.sudoku.vivo.R.string.dialog_share_sudoku_error)
        // State -1 keeps the error button inert, because onBtContinueClick ignores every state
        // other than 1.
        setState(-1)
    }
    private fun showShareState() {
        findViewById<TextView>(R.id.fw_dialog_win_bt_continue).setBackgroundResource(com.cyvanix.forum.sudoku.vivo.R.drawable.app_bt_bg)
        findViewById<TextView>(R.id.fw_dialog_win_bt_continue).setText(com.cyvanix.forum.sudoku.vivo.R.string.dialog_share_sudoku_share)
        // Taps on continue are ignored while the share request is pending.
        setState(-1)
    }

    /**
     * Checked in order tvCoin1, tvCoin2, tvCoin3. If none is selected the price falls back to 100,
     * the same price as tvCoin2, which startSharing preselects.
     */
    private fun getSelectedPrice(): Int {
        return when {
            findViewById<TextView>(R.id.tvCoin1).isSelected -> 50
            findViewById<TextView>(R.id.tvCoin2).isSelected -> 100
            findViewById<TextView>(R.id.tvCoin3).isSelected -> 200
            else -> 100
        }
    }

    private fun clearCoinSelection() {
        findViewById<TextView>(R.id.tvCoin1).isSelected = false
        findViewById<TextView>(R.id.tvCoin2).isSelected = false
        findViewById<TextView>(R.id.tvCoin3).isSelected = false
    }

    override fun onBtContinueClick(view: View) {
        if (getState() == 1) {
            showShareState()
            val shareRequest = SudokuShareRequest()
            val info = shareRequest.Info()
            info.data = data
            info.price = getSelectedPrice()
            // The rating progress is shifted down by one; a progress of 3 sends level 2.
            info.level =  findViewById<RatingBar>(R.id.ratingBar).progress - 1
            shareRequest.setInfoFirst(info)
            // On failure, the button returns to the complete view with state set back to 1, so the user
            // can tap again to retry.
            UIGoHttp.go(shareRequest, NullResponse::class.java, { onShareSuccess() }, {
                showCompleteStateView()
            })
        }
    }

    /**
     * Hook for subclasses, empty by default. After success the state stays -1 from showShareState,
     * so the button stays inert.
     */
    open fun onShareSuccess(){

    }

    override fun onInitView(baseView: View) {
        isCantClose()
        // Each coin listener clears all three coins before selecting its own, so at most one price
        // is selected at a time.
        findViewById<TextView>(R.id.tvCoin1).setOnClickListener {
            clearCoinSelection()
            findViewById<TextView>(R.id.tvCoin1).isSelected = true
        }
        findViewById<TextView>(R.id.tvCoin2).setOnClickListener {
            clearCoinSelection()
            findViewById<TextView>(R.id.tvCoin2).isSelected = true
        }
        findViewById<TextView>(R.id.tvCoin3).setOnClickListener {
            clearCoinSelection()
            findViewById<TextView>(R.id.tvCoin3).isSelected = true
        }
    }

    fun startSharing(data: Array<IntArray>) {
        super.show()
        // Blocks the continue button while the checks run, and before data is stored.
        setState(-1)
        this.data = data
        findViewById<TextView>(R.id.tvCoin2).isSelected = true
        findViewById<ProgressStateView>(R.id.progressStateView1).startProgressAnimation()

        // Each check step is shown for at least 580 ms
        baseHandler.postDelayed({
            // Step 1 runs 580 ms after the dialog opens; every later step starts only after the
            // previous one has passed.
            val isValid = sudokuUtil.isValid(data)
            if (isValid) {
                findViewById<ProgressStateView>(R.id.progressStateView1).showSuccess()
                findViewById<ProgressStateView>(R.id.progressStateView2).startProgressAnimation()

                baseHandler.postDelayed({
                    // Step 2 runs a further 580 ms later, on the same handler.
                    val isMinimum = hasMinimumClues(data)
                    if (isMinimum) {
                        findViewById<ProgressStateView>(R.id.progressStateView2).showSuccess()
                        findViewById<ProgressStateView>(R.id.progressStateView3).startProgressAnimation()

                        RxJavaUtil.runOnIOThread(object : RxJavaUtil.IOTask {
                            override fun onIOThread() {
                                val st = System.currentTimeMillis()
                                // The solver runs in an IO task. The time it takes is subtracted
                                // from 580 ms, so solving in 200 ms leaves a 380 ms delay, while
                                // solving in 900 ms leaves 0 because max clamps the result.
                                val solutions = sudokuUtil.getSolutions(data)
                                val et = System.currentTimeMillis()
                                val usedTime = et - st
                                val remainTime = max(580 - usedTime, 0)
                                baseHandler.postDelayed({
                                    // Step 3 passes whenever getSolutions returns at least one
                                    // element.
                                    val hasMultipleAnswers = solutions.size > 0
                                    if (hasMultipleAnswers) {
                                        findViewById<ProgressStateView>(R.id.progressStateView3).showSuccess()
                                        findViewById<ProgressStateView>(R.id.progressStateView4).startProgressAnimation()
                                        RxJavaUtil.runOnIOThread(object : RxJavaUtil.IOTask {
                                            override fun onIOThread() {
                                                val st = System.currentTimeMillis()

                                                // Step 4 is timed the same way as step 3, so it also
                                                // shows for at least 580 ms.
                                                val has = sudokuUtil.hasUniqueSolution(data)
                                                val et = System.currentTimeMillis()
                                                val usedTime = et - st
                                                val remainTime = max(580 - usedTime, 0)
                                                baseHandler.postDelayed({
                                                    // A puzzle with more than one solution can't be shared.
                                                    if(has){
                                                        findViewById<ProgressStateView>(R.id.progressStateView4).showSuccess()
                                                        // All four steps passed, so the continue button now
                                                        // becomes active.
                                                        showCompleteStateView()
                                                    }else{
                                                        findViewById<ProgressStateView>(R.id.progressStateView4).showFailure()
                                                        showErrorStateView()
                                                    }
                                                },remainTime)
                                            }
                                        })
                                    } else {
                                        findViewById<ProgressStateView>(R.id.progressStateView3).showFailure()
                                        showErrorStateView()
                                    }
                                },remainTime)
                            }
                        })
                    } else {
                        findViewById<ProgressStateView>(R.id.progressStateView2).showFailure()
                        showErrorStateView()
                    }
                }, 580)
            } else {
                findViewById<ProgressStateView>(R.id.progressStateView1).showFailure()
                showErrorStateView()
            }
        }, 580)
    }
}
