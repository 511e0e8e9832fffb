/*
 * Lets the user write a comment and submit it, either as a plain comment or as a question (type 1)
 * that carries a chosen puzzle grid and a coin reward. The type comes from the launching intent
 * and decides whether the question panel is shown and what submission requires. Picking a puzzle
 * opens SudokuChooseActivity. onActivityResult then keeps the returned JSON grid in sudokuData and
 * draws it in the preview. Submitting checks the input, builds an InCommentRequest from the text,
 * grid, imgCode and lockType, and closes with RESULT_OK once the request succeeds.
 */
package com.cyvanix.forum.sudoku.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import app.sudoku.dao.SudokuDao

import com.google.gson.Gson
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.forum.sudoku.msg.request.InCommentRequest
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.ui.SudokuPreView
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.base.BaseActivity
import com.cyvanix.framework.utils.Tools

import kotlinx.android.synthetic.main.comment_in_add_activity_layout.*

import java.util.Locale

/**
 * 添加评论
 */
class CommentInAddActivity : AppActivity() {
    /**
     * Upper bound on comment length, shared by the input filter and the character counter.
     */
    private val maxDataNum = 180

    companion object {
        const val REQUEST_CODE_SUDOKU_CHOOSE = 1001

        const val LOCK_TYPE_FREE = 0
        const val LOCK_TYPE_COIN = 1
        const val LOCK_TYPE_VIDEO = 2
        const val LOCK_TYPE_VIP = 3

        /**
         * Default text placed into etData during view setup; it is resolved once, when the
         * companion object is initialized.
         */
        val REWARD_CONTENT_DEF: String = Tools.getResString(R.string.app_tip_comment_ask_def)


        /**
         * 发帖
         */
        fun toActivity(activity: BaseActivity, requestCode: Int, type: Int) {
            // Passes type under the key "type", which onInitValues reads back with 0 as the
            // default.
            activity.startActivityForResult(
                CommentInAddActivity::class.java,
                requestCode,
                arrayOf("type"),
                type
            )
        }
    }

    /**
     * 0：普通， 1提问
     */
    private var type = 0

    var imgCode: String? = null
    var sudokuData: String? = null
    var lockType: Int = LOCK_TYPE_FREE

    /**
     * Finds the reward by parsing the selected option's label as an integer, and falls back to
     * tvCoin3 when neither of the first two is selected.
     */
    private fun getSelectCoin(): Int {
        return if (tvCoin1.isSelected) {
            tvCoin1.text.toString().toInt()
        } else if (tvCoin2.isSelected) {
            tvCoin2.text.toString().toInt()
        } else {
            tvCoin3.text.toString().toInt()
        }
    }

    /**
     * Keeps exactly one coin option selected: all three are cleared, then the tapped one is
     * selected.
     */
    private fun hideAllCoin(view: TextView) {
        tvCoin1.isSelected = false
        tvCoin2.isSelected = false
        tvCoin3.isSelected = false
        view.isSelected = true
    }

    private fun initAskView() {
        if (type == 1) {
            llAsk.visibility = View.VISIBLE
        } else {
            llAsk.visibility = View.GONE
        }
        // tvCoin2 starts selected, so getSelectCoin has a choice even if the user never taps an
        // option.
        tvCoin2.isSelected = true
        tvCoin1.setOnClickListener {
            hideAllCoin(tvCoin1)
        }
        tvCoin2.setOnClickListener {
            hideAllCoin(tvCoin2)
        }
        tvCoin3.setOnClickListener {
            hideAllCoin(tvCoin3)
        }
        sudokuPreView.drawRect = true
        sudokuPreView.showMask = false
    }

    private fun initEtView() {
        etData.filters = arrayOf(InputFilter.LengthFilter(maxDataNum))
        tvTextNum.text = String.format(Locale.getDefault(), getString(R.string.comment_text_num), 0, maxDataNum)
        etData.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {

            }

            override fun onTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
                // Length is read from etData itself. Because the LengthFilter caps input at
                // maxDataNum, num reaches at most 180, and at 180 the counter turns red.
                val num = etData.text.length
                tvTextNum.text = String.format(Locale.getDefault(), getString(R.string.comment_text_num), num, maxDataNum)
                if (num >= maxDataNum) {
                    tvTextNum.setTextColor(Color.RED)
                } else {
                    tvTextNum.setTextColor(getColorById(com.cyvanix.framework.R.color.fw_black_left))
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
    }

    /**
     * 加载提问时的数独数据
     */
    private fun loadSudokuData(sudokuCode: String?) {
        // Returns early on a null code, and draws only when the DAO finds a matching record.
        val dbSudoku = SudokuDao.getByCode(sudokuCode ?: return)
        dbSudoku?.let {
            sudokuPreView.setData(it.data, null)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to a successful result from the puzzle picker that carries an intent.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SUDOKU_CHOOSE && data != null) {
            val arrayStr = data.getStringExtra("data")
            sudokuData = arrayStr
            // The "data" extra is parsed as a JSON 2D int array for drawing, while the raw string
            // is what gets submitted.
            sudokuPreView.setData(Gson().fromJson(arrayStr, Array<IntArray>::class.java), null)
            tvState.visibility = View.GONE
        }
    }

    override fun onInitValues(bundle: Bundle?) {
        type = intent.getIntExtra("type", 0)
    }

    override fun onInitView() {
        setContentView(R.layout.comment_in_add_activity_layout)
        ivBack.setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            finish()
        }
        ivDone.setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            // Text shorter than 5 characters is rejected, and a question also needs a chosen grid.
            if (etData.text.length < 5) {
                Tools.showToast(getString(R.string.app_tip_comment_error_text_num))
                return@setOnClickListener
            }
            if (sudokuData.isNullOrEmpty() && type == 1) {
                Tools.showToast(getString(R.string.app_tip_comment_error_sudoku_null))
                return@setOnClickListener
            }

            val request = InCommentRequest()
            val info = request.Info()
            // The coin reward is set only for questions; other comments keep Info's default value.
            if (type == 1) {
                info.coin = getSelectCoin()
            }
            info.type = type
            info.data = etData.text.toString()
            info.sudokuData = sudokuData
            info.imgCode = imgCode
            info.lockType = lockType
            request.setInfoFirst(info)
            // On success the screen finishes with RESULT_OK, so the caller's onActivityResult sees
            // that the post was sent.
            UIGoHttp.go(request, NullResponse::class.java) {
                Tools.showToast(getString(R.string.app_tip_comment_ok_send))
                finish(RESULT_OK)
            }

        }
        // Tapping the preview forwards to tvState's handler, so both open the picker under the
        // same click guard.
        sudokuPreView.setOnClickListener {
            tvState.callOnClick()
        }
        tvState.setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            SudokuChooseActivity.toActivity(this, REQUEST_CODE_SUDOKU_CHOOSE)
        }

        // Prefilled before initEtView attaches the length filter and text watcher.
        etData.setText(REWARD_CONTENT_DEF)

        initAskView()
        initEtView()
    }

    override fun onLoadData() {

    }
}
