/*
 * Runs one sudoku puzzle screen. It reads the puzzle code, board JSON, level, title and lock type
 * from the launching intent, restores a stored SudokuConfigInfo for that code or builds a fresh
 * one, and hands it to SudokuView. NumKeyboardView forwards digit and note choices to the board,
 * and a toggle flips a tint mode that is persisted through AppConfigUtil. Leaving the screen or
 * finishing the puzzle runs save, which sends the user's grid to the server, writes the config
 * locally and broadcasts Broadcast_Update_Item carrying the code.
 */
package com.cyvanix.forum.sudoku.activity.game

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import app.dialog.GameCompleteDialog
import app.dialog.RetryDialog
import app.sudoku.dao.SudokuDao

import com.google.gson.Gson
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.activity.CommentSuActivity
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.msg.request.SudokuUpdateSudokuRequest
import com.cyvanix.forum.sudoku.msg.response.CompleteResultResponse
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.ui.NumKeyboardView
import com.cyvanix.forum.sudoku.ui.SudokuView
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.listener.OnTJDialogListener
import com.cyvanix.framework.ui.ImageTipView
import com.cyvanix.framework.utils.Tools

class GameAskActivity : AppActivity() {

    companion object {
        /**
         * The extra names must match the keys read in onInitValues, and the values are passed in
         * the same order as the names.
         */
        fun toActivity(
            activity: AppActivity,
            code: String,
            data: String,
            level: Int,
            title: String,
            lockType: Int
        ) {
            activity.startActivity(
                GameAskActivity::class.java,
                arrayOf("code", "data", "level", "title", "lockType"),
                code,
                data,
                level,
                title,
                lockType
            )
        }

        /**
         * Action of the broadcast that save sends after each successful local write.
         */
        const val Broadcast_Update_Item = "update_item"
    }

    private lateinit var configInfo: SudokuConfigInfo
    /**
     * Local store of SudokuConfigInfo objects, keyed by puzzle code.
     */
    private val configPaperUtil by lazy { PaperUtil(PaperUtil.bookGameConfigName) }
    private lateinit var code: String

    private val completeDialog by lazy { GameCompleteDialog(this) }
    private val retryDialog by lazy { RetryDialog(this) }
    private lateinit var title: String
    private var lockType = 0

    /**
     * code and title are force-unwrapped, so a launch without those extras throws. A stored config
     * for the code takes priority, so the board and level from the intent only take effect the
     * first time a puzzle is opened.
     */
    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        code = intent.getStringExtra("code")!!
        val data = intent.getStringExtra("data")
        val level = intent.getIntExtra("level", 0)
        val activityTitle = intent.getStringExtra("title")
        title = activityTitle!!
        lockType = intent.getIntExtra("lockType", 0)
        val board = Gson().fromJson(data, Array<IntArray>::class.java)
        configInfo = if (configPaperUtil.contains(code)) {
            configPaperUtil.read(code) as SudokuConfigInfo
        } else {
            SudokuConfigInfo(board, level)
        }
        // Set after both branches, so a freshly built config also carries the code.
        configInfo.code = code
    }

    override fun onInitView() {
        setContentView(com.cyvanix.forum.sudoku.vivo.R.layout.game_ask_activity_layout)
        findViewById<SudokuView>(R.id.sudokuView).setData(configInfo, "")
        findViewById<SudokuView>(R.id.sudokuView).onSudokuListener = OnSudokuListener()

        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = title

        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            back()
        }
        // Reads the persisted flag and inverts it; initTintMod writes the new value back, so each
        // tap flips the stored setting.
        findViewById<AppCompatImageView>(R.id.ivTineMod).setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            val isNumTint = !AppConfigUtil.GAME_CONFIG_IS_NUM_TINT.get()
            initTintMod(isNumTint)
        }
        findViewById<SudokuView>(R.id.sudokuView).begin(configInfo.beginTime)
        findViewById<NumKeyboardView>(R.id.numKeyboardView).onItemClickListener = NumKeyboardListener()
        val isNumTint = AppConfigUtil.GAME_CONFIG_IS_NUM_TINT.get()
        initTintMod(isNumTint)
        findViewById<ImageTipView>(R.id.ivComment).setTipBg(
            getColorById(
                com.cyvanix.framework.R.color.fw_red_on
            )
        )
        // The badge count is fixed at 99 rather than read from data.
        findViewById<ImageTipView>(R.id.ivComment).setTipNum(99)
        findViewById<ImageTipView>(R.id.ivComment).setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            CommentSuActivity.toActivity(this, code)
        }
    }

    override fun onLoadData() {}
    /**
     * finish does not wait for any request that save starts.
     */
    private fun back() {
        save()
        finish()
    }

    override fun onBackPressed() {
        back()
    }

    /**
     * Reading the lazy dialogs here creates them if they were never shown, just so they can be
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<SudokuView>(R.id.sudokuView).stopTimer()
        completeDialog.destroy()
        retryDialog.destroy()
    }

    /**
     * Keeps the icon, the stored flag, the board and the keyboard in the same mode; it runs once
     * at start-up and again on each toggle.
     */
    private fun initTintMod(isNumTint: Boolean) {
        if (isNumTint) {
            findViewById<AppCompatImageView>(R.id.ivTineMod).setImageResource(
                com.cyvanix.forum.sudoku.vivo.R.drawable.white_ic_way_number
            )
        } else {
            findViewById<AppCompatImageView>(R.id.ivTineMod).setImageResource(
                com.cyvanix.forum.sudoku.vivo.R.drawable.white_ic_way_lattice
            )
        }
        AppConfigUtil.GAME_CONFIG_IS_NUM_TINT.set(isNumTint)
        findViewById<SudokuView>(R.id.sudokuView).setNumMod(isNumTint)
        findViewById<NumKeyboardView>(R.id.numKeyboardView).numMod = isNumTint
    }


    /**
     * onSaved runs only after a local write. For an unfinished game that happens at once. For a
     * completed one it happens only when the server returns a non-null result; on failure, a retry
     * dialog re-runs save with the same callback.
     */
    private fun save(onSaved: () -> Unit = {}) {
        // Only a started game without a recorded result is saved
        if (configInfo.endTime > 0) return
        // A board that was never started is neither uploaded nor stored, so backing out of a fresh
        // puzzle leaves no local entry.
        if (!configInfo.isBegin) return
        synchronized(configInfo) {
            if (!configInfo.isComplete) {
                val request = SudokuUpdateSudokuRequest("update")
                val info = request.Info()
                info.code = code
                info.data = Gson().toJson(configInfo.userData)
                request.setInfoFirst(info)
                // The response is ignored; the local write and broadcast proceed without waiting
                // for it.
                UIGoHttp.go(request, NullResponse::class.java) {
                }
                configPaperUtil.write(code, configInfo)
                val intent = Intent(Broadcast_Update_Item)
                intent.putExtra("code", code)
                sendBroadcast(intent)
                onSaved()
            } else {
                val request = SudokuUpdateSudokuRequest("complete_v3")
                val info = request.Info()
                info.code = code
                info.data = Gson().toJson(configInfo.userData)
                request.setInfoFirst(info)
                UIGoHttp.go(request, CompleteResultResponse::class.java, {
                    // Storing the server time as endTime makes later save calls return at the
                    // endTime check, so a completed puzzle is not submitted again. A null
                    // infoFirst writes nothing and skips onSaved.
                    it.infoFirst?.let { resultInfo ->
                        configInfo.endTime = resultInfo.time
                        configPaperUtil.write(code, configInfo)
                        SudokuDao.markFinished(code)
                        val intent = Intent(Broadcast_Update_Item)
                        intent.putExtra("code", code)
                        sendBroadcast(intent)
                        onSaved()
                    }
                }, {
                    // The listener is replaced on each failure, so only the latest retry callback
                    // is kept.
                    retryDialog.setOnTJDialogListener(object : OnTJDialogListener {
                        override fun onBtContinueClick(view: View) {
                            save(onSaved)
                        }
                    })
                    retryDialog.show()
                })
            }
        }

    }

    inner class NumKeyboardListener : NumKeyboardView.OnItemClickListener {
        override fun onNumberSelected(num: Int) {
            findViewById<SudokuView>(R.id.sudokuView).applyChooseNum(num)
        }

        override fun onSignChanged(isOn: Boolean) {
            findViewById<SudokuView>(R.id.sudokuView).setSignMod(isOn)
        }

        /**
         * Reset has no effect on this screen.
         */
        override fun onResetClick() {

        }

    }

    inner class OnSudokuListener : SudokuView.OnSudokuListener {
        override fun onComplete() {
            // The result dialog and title update run only inside save's callback, that is, after
            // the server has confirmed completion; both score arguments are passed as 0.
            save {
                completeDialog.showResult(
                    findViewById<SudokuView>(R.id.sudokuView).getTimeStr(), 0, 0
                )
                val tvTitle = findViewById<TextView>(R.id.tvTitle)
                tvTitle.text = title
            }
        }

        /**
         * Taps on the board need no handling here.
         */
        override fun onCellTap(x: Float, y: Float) {}

        override fun onStart() {}
    }
}
