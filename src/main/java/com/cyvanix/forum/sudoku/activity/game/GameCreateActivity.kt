/*
 * Lets the user fill in a 9x9 grid and share it. The grid comes from a PaperUtil store keyed by
 * the launch "code", or is a blank grid when nothing is stored. The grid is held in one
 * SudokuConfigInfo that sudokuView edits. Input reaches sudokuView either from the fixed
 * numKeyboardView or from the floating dialogKeyboardView, chosen by a stored switch. The grid is
 * written back under the same code on leaving or on completion, and deleted once sharing succeeds.
 * onInitValues must run before onInitView, because code, title and configInfo are lateinit.
 */
package com.cyvanix.forum.sudoku.activity.game

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.SeekBar

import app.dialog.GameCompleteDialog
import app.dialog.RetryDialog

import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.dialog.ShareSudokuDialog
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.ui.DialogNumKeyboardView
import com.cyvanix.forum.sudoku.ui.NumKeyboardView
import com.cyvanix.forum.sudoku.ui.SudokuView
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.framework.utils.Tools
import kotlinx.android.synthetic.main.game_create_activity_layout.*

class GameCreateActivity : AppActivity() {
    // Lazy, so the config store is opened on first use, in onInitValues.
    private val configPaperUtil: PaperUtil by lazy {
        PaperUtil(PaperUtil.bookGameConfigName)
    }

    companion object{
        const val Broadcast_Update_Item = "update_item"
        /**
         * Passes the extras "code" and "title", which onInitValues reads back by the same keys.
         */
        fun toActivity(activity: AppActivity,code:String,title:String){
            activity.startActivity(GameCreateActivity::class.java, arrayOf("code","title"),code,title)
        }
    }
    private lateinit var code:String
    private lateinit var title:String
    private lateinit var configInfo: SudokuConfigInfo
    private var lockType = 0
    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
        code = intent.getStringExtra("code")
        title = intent.getStringExtra("title")
        // A grid saved earlier under this code is resumed; otherwise a fresh grid of 9 rows of 9
        // zeros is built.
        configInfo = if(configPaperUtil.contains(code)){
            configPaperUtil.read<SudokuConfigInfo>(code) as SudokuConfigInfo
        }else{
            SudokuConfigInfo(Array(9){IntArray(9)},0)
        }
        // Set after either branch, so both loaded and new configs carry the current code.
        configInfo.code = code
    }

    internal val completeDialog: GameCompleteDialog by lazy { GameCompleteDialog(this)}

    private val retryDialog: RetryDialog by lazy { RetryDialog(this) }
    override fun onInitView() {
        setContentView(R.layout.game_create_activity_layout)
        sudokuView.setData(configInfo, "")
        sudokuView.onSudokuListener = OnSudokuListener()
        tvTitle.text = title

        ivBack.setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            back()
        }
        ivTineMod.setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            // Only flips the value here; initTintMod stores it and applies it to every view.
            val mode = !AppConfigUtil.GAME_CONFIG_IS_NUM_TINT.get()
            initTintMod(mode)
        }
        ivKeyboard.setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            val closeMod = !AppConfigUtil.GAME_CONFIG_KEY_BOARD_SWITCH.get()
            // Stored before it is applied, so the choice survives the next launch.
            AppConfigUtil.GAME_CONFIG_KEY_BOARD_SWITCH.set(closeMod)
            initDialogKeyBoard(closeMod)
        }
        ivDone.setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            // Hides the floating keyboard so it is not left over the share dialog.
            dialogKeyboardView.hide()
            object : ShareSudokuDialog(getActivity()){
                override fun onShareSuccess() {
                    Tools.showToast("分享成功")
                    // Drops the saved grid once it is shared, so reopening the same code starts
                    // with a blank grid.
                    configPaperUtil.delete(code)
                    finish(Activity.RESULT_OK)
                }
            }.startSharing(configInfo.getUserData())

        }

        sudokuView.markBegun()

        numKeyboardView.onItemClickListener = NumKeyboardCallback()
        initTintMod(AppConfigUtil.GAME_CONFIG_IS_NUM_TINT.get())
        // Starts hidden; onCellTap shows it at the tapped point.
        dialogKeyboardView.visibility = View.INVISIBLE
        dialogKeyboardView.onNumClickListener = object : DialogNumKeyboardView.OnNumClickListener{
            override fun onNumSelected(num: Int) {
                sudokuView.applyChooseNum(num)
            }

            override fun onDeleteClicked() {
                // Delete writes 0, the same value a blank cell holds in a new grid.
                sudokuView.applyChooseNum(0)
            }

            override fun onResetClicked() {

            }

            override fun onSignToggled(enabled: Boolean) {
                sudokuView.setSignMod(enabled)
            }

        }
        val closeMod = AppConfigUtil.GAME_CONFIG_KEY_BOARD_SWITCH.get()
        initDialogKeyBoard(closeMod)
        //透明度
        seekBar.max = 100
        // The stored alpha is a fraction, so 0.6 becomes progress 60 out of 100.
        seekBar.progress = (AppConfigUtil.GAME_CONFIG_KEY_BOARD_ALPHA.get().toFloat() * seekBar.max).toInt()
        dialogKeyboardView.alpha = AppConfigUtil.GAME_CONFIG_KEY_BOARD_ALPHA.get()

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Previews live, for example progress 45 gives alpha 0.45; the value is stored
                // only when dragging stops.
                dialogKeyboardView.alpha = progress.toFloat() / seekBar.max.toFloat()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                AppConfigUtil.GAME_CONFIG_KEY_BOARD_ALPHA.set(seekBar.progress.toFloat() / seekBar.max.toFloat())
            }

        })
    }
    // true uses the floating keyboard and shows its opacity bar; false hides both and shows the
    // fixed keyboard. INVISIBLE keeps the bar's layout space.
    private fun initDialogKeyBoard(closeMod: Boolean) {
        if(closeMod){
            sudokuView.setDialogNumKeyMod(true)
            ivKeyboard.setImageResource(R.drawable.ic_keyboard_on)
            numKeyboardView.visibility = View.GONE
            llSeekbar.visibility = View.VISIBLE
        }else{
            dialogKeyboardView.hide()
            sudokuView.setDialogNumKeyMod(false)
            llSeekbar.visibility = View.INVISIBLE
            numKeyboardView.visibility = View.VISIBLE
            ivKeyboard.setImageResource(R.drawable.ic_keyboard_off)
        }
    }
    // Keeps the icon, the stored flag, sudokuView and the fixed keyboard on the same mode.
    private fun initTintMod(initTintMod: Boolean) {
        if (initTintMod) {
            ivTineMod.setImageResource(R.drawable.white_ic_way_number)
        } else {
            ivTineMod.setImageResource(R.drawable.white_ic_way_lattice)
        }
        AppConfigUtil.GAME_CONFIG_IS_NUM_TINT.set(initTintMod)
        sudokuView.setNumMod(initTintMod)
        numKeyboardView.numMod = initTintMod
    }

    override fun onLoadData() {
    }

    // Writes only while endTime <= 0 and isBegin is true. Otherwise callback is skipped too, so
    // onComplete shows its dialog only after a real write.
    private fun save(callback: ()->Unit = { }){
        if(configInfo.endTime<=0&&configInfo.isBegin){
            // Locks configInfo so the write and the callback run together while it is held.
            synchronized(configInfo){
                configPaperUtil.write(code, configInfo)
                callback()
            }
        }
    }
    override fun onBackPressed() {
        back()
    }

    // Shared by the toolbar back button and the system back key, so both save before finishing.
    private fun back(){
        save()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops sudokuView's timer when the screen is torn down.
        sudokuView.stopTimer()
        completeDialog.destroy()
        retryDialog.destroy()
    }

    inner class NumKeyboardCallback : NumKeyboardView.OnItemClickListener
    {
        override fun onNumberSelected(num: Int) {
            sudokuView.applyChooseNum(num)
        }

        override fun onResetClick() {
        }

        override fun onSignChanged(enabled: Boolean) {
            sudokuView.setSignMod(enabled)
        }
    }

    inner class OnSudokuListener : SudokuView.OnSudokuListener {
        override fun onStart() {
        }

        override fun onCellTap(x: Float, y: Float) {
            // Passes the tap point and the grid's height to dialogKeyboardView.showAt.
            dialogKeyboardView.showAt(x, y, sudokuView.height.toFloat())
        }

        override fun onCancel() {
            dialogKeyboardView.hide()
        }

        override fun onComplete() {
            save {
                completeDialog.showResult(sudokuView.getTimeStr(),0,0)
                // Runs inside the save callback, so the title is reset only when the grid was
                // written.
                tvTitle.text=title
            }
        }
    }
}
