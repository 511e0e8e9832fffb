/*
 * Checks a sudoku grid in four ordered stages and, if all pass, lets the user share it at a chosen
 * coin price. Each stage marks its ProgressStateView with a check or a cross. On success it starts
 * the next view's sweep and schedules the next stage; on failure it sets the error state and
 * stops. The two solver stages run on an IO thread and post back through baseHandler. The state
 * field gates the continue button: -1 means pending or failed, 1 ready, 0 sending.
 */
package app.dialog4

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.msg.request.SudokuShareRequest
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.ui.ProgressStateView
import com.cyvanix.forum.sudoku.utils.SudokuUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.utils.RxJavaUtil

open class ShareSudokuDialog(context: Context,val groupId:Int,val level:Int) : BaseDialog(context, R.layout.dialog_share_sudoku_layout) {

    private val sudokuUtil: SudokuUtil = SudokuUtil()


    /**
     * Set only by showWithData; onBtContinueClick reads it only when state is 1, which the check
     * chain reaches after that call.
     */
    lateinit var data:Array<IntArray>
    fun showWithData(data: Array<IntArray>) {
        super.show()
        // Keeps the continue button inert while the new grid is checked, even after an earlier
        // successful run.
        state = -1
        this.data = data
        // Preselects the middle coin, so getPrice returns 100 unless the user picks another.
        findViewById<TextView>(R.id.tvCoin2).isSelected = true
        findViewById<ProgressStateView>(R.id.progressStateView1).startSweepAnimation()
        // Validation starts ONE_FRAME (580 ms) later, after the first sweep has begun.
        baseHandler.postDelayed({ validateBoard(data) }, ONE_FRAME.toLong())
    }

    private fun setCompleteState() {
        findViewById<TextView>(R.id.fw_dialog_win_bt_continue).setBackgroundResource(R.drawable.app_bt_bg)
        findViewById<TextView>(R.id.fw_dialog_win_bt_continue).setText(R.string.dialog_share_sudoku_complete)
        state = 1
    }

    private fun setErrorState() {
        findViewById<TextView>(R.id.fw_dialog_win_bt_continue).setBackgroundResource(R.drawable.app_bt_bg_error)
        findViewById<TextView>(R.id.fw_dialog_win_bt_continue).setText(R.string.dialog_share_sudoku_error)
        state = -1
    }

    override fun onInitView(baseView: View) {
        isCantClose()
        findViewById<TextView>(R.id.tvCoin1).setOnClickListener { onCoin1Click(it) }
        findViewById<TextView>(R.id.tvCoin2).setOnClickListener { onCoin2Click(it) }
        findViewById<TextView>(R.id.tvCoin3).setOnClickListener { onCoin3Click(it) }
    }

    private fun setShareState() {
        findViewById<TextView>(R.id.fw_dialog_win_bt_continue).setBackgroundResource(R.drawable.app_bt_bg)
        findViewById<TextView>(R.id.fw_dialog_win_bt_continue).setText(R.string.dialog_share_sudoku_share)
        state = 0
    }

    /**
     * 验证数独阵列
     */
    private fun validateBoard(data: Array<IntArray>) {
        if (sudokuUtil.isValidBoard(data)) {
            findViewById<ProgressStateView>(R.id.progressStateView1).showCheckMark()
            findViewById<ProgressStateView>(R.id.progressStateView2).startSweepAnimation()
            baseHandler.postDelayed({ checkFilledCount(data) }, ONE_FRAME.toLong())
        } else {
            findViewById<ProgressStateView>(R.id.progressStateView1).showCrossMark()
            setErrorState()
        }
    }

    /**
     * 验证填充数量
     */
    private fun checkFilledCount(data: Array<IntArray>) {
        if (hasEnoughCells(data)) {
            findViewById<ProgressStateView>(R.id.progressStateView2).showCheckMark()
            findViewById<ProgressStateView>(R.id.progressStateView3).startSweepAnimation()
            RxJavaUtil.runOnIOThread { prepareResults(this, data, ONE_FRAME) }
        } else {
            findViewById<ProgressStateView>(R.id.progressStateView2).showCrossMark()
            setErrorState()
        }
    }


    /**
     * 已填数字不少于17个
     */
    private fun hasEnoughCells(data: Array<IntArray>): Boolean {
        var count = 0
        for (row in data) {
            for (value in row) {
                // Because of the short-circuit, count rises only for positive cells and the scan
                // stops at the 17th; a grid with 16 clues returns false after the full loop.
                if (value > 0 && ++count >= 17) return true
            }
        }
        return false
    }

    override fun onBtContinueClick(v: View) {
        // Only the complete state sends, and switching to state 0 first makes repeat taps do
        // nothing while the request is out.
        if (state == 1) {
            setShareState()
            val request = SudokuShareRequest()
            val info = request.Info()
            info.data = data
            info.groupId = groupId
            info.price = getPrice()
            info.level = level
            request.setInfoFirst(info)
            // The first callback hands off to onShareFinished; the second restores state 1 so the
            // button can be pressed again.
            UIGoHttp.go(request, NullResponse::class.java, { response -> onShareFinished() }, { response -> setCompleteState() })
        }
    }

    /**
     * Empty hook for subclasses, run from the first callback of the share request.
     */
    open fun onShareFinished(){

    }

    /**
     * Maps the selected coin to 50, 100 or 200 and falls back to 100 when none is selected.
     */
    private fun getPrice(): Int {
        var price = 100
        if (findViewById<TextView>(R.id.tvCoin1).isSelected) {
            price = 50
        } else if (findViewById<TextView>(R.id.tvCoin2).isSelected) {
            price = 100
        } else if (findViewById<TextView>(R.id.tvCoin3).isSelected) {
            price = 200
        }
        return price
    }



    private fun showResults(results: List<*>, data: Array<IntArray>) {
        // An empty list from solveAll fails this stage.
        if (results.size > 0) {
            findViewById<ProgressStateView>(R.id.progressStateView3).showCheckMark()
            findViewById<ProgressStateView>(R.id.progressStateView4).startSweepAnimation()
            RxJavaUtil.runOnIOThread { checkBoardAsync(this, data, ONE_FRAME) }
        } else {
            findViewById<ProgressStateView>(R.id.progressStateView3).showCrossMark()
            setErrorState()
        }
    }

    companion object{

        /**
         * Minimum delay in milliseconds between a stage's start and the display of its result.
         */
        private const val ONE_FRAME = 580

        /**
         * 求解全部答案，至少间隔 delay 毫秒后再显示结果
         * @param dialog ShareSudokuDialog
         * @param data Array<IntArray>
         */
        private fun prepareResults(dialog:ShareSudokuDialog, data: Array<IntArray>, delay:Int) {
            val now = System.currentTimeMillis()
            val results = dialog.sudokuUtil.solveAll(data)
            // Subtracts the solve time from delay: a 200 ms solve waits 380 ms more, while a 700
            // ms solve gives -120, which is clamped to 0.
            var time = delay - (System.currentTimeMillis() - now)
            if(time<0){
                time = 0
            }
            val handler = dialog.baseHandler
            handler.postDelayed({ dialog.showResults(results, data) }, time)
        }

        /**
         * 检查是否已解出，至少间隔 delay 毫秒后再显示结果
         */
        private fun checkBoardAsync(dialog:ShareSudokuDialog,data: Array<IntArray>, delay:Int) {
            val now = System.currentTimeMillis()
            val isSolved = dialog.sudokuUtil.isSolved(data)
            // Same clamped timing as prepareResults, so the last stage's result also appears no
            // sooner than delay ms after it starts.
            var time = delay - (System.currentTimeMillis() - now)
            if(time<0){
                time = 0
            }
            val handler = dialog.baseHandler
            handler.postDelayed({ dialog.showCheckResult(isSolved) }, time)
        }
    }

    private fun showCheckResult(isSolved: Boolean) {
        if (isSolved) {
            findViewById<ProgressStateView>(R.id.progressStateView4).showCheckMark()
            // Among the checks, only this path sets state 1 and enables sharing.
            setCompleteState()
        } else {
            findViewById<ProgressStateView>(R.id.progressStateView4).showCrossMark()
            setErrorState()
        }
    }

    private fun clearCoinSelection() {
        findViewById<TextView>(R.id.tvCoin1).isSelected = false
        findViewById<TextView>(R.id.tvCoin2).isSelected = false
        findViewById<TextView>(R.id.tvCoin3).isSelected = false
    }

    /**
     * Each coin handler first clears all three coins, so a click leaves just that coin selected.
     */
    private fun onCoin1Click(view: View) {
        clearCoinSelection()
        findViewById<TextView>(R.id.tvCoin1).isSelected = true
    }

    private fun onCoin2Click(view: View) {
        clearCoinSelection()
        findViewById<TextView>(R.id.tvCoin2).isSelected = true
    }

    private fun onCoin3Click(view: View) {
        clearCoinSelection()
        findViewById<TextView>(R.id.tvCoin3).isSelected = true
    }


}
