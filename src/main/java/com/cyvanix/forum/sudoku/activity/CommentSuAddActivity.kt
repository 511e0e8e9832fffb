/*
 * Lets the user write a comment on a sudoku and post it to the server. Type 1 is an ask: it also
 * carries a coin amount and needs a grid attached. onInitValues reads the type and code extras.
 * onInitView builds the screen and wires the back, done, coin and picker controls. onLoadData
 * preloads the grid stored under code. onActivityResult swaps in a grid picked in
 * SudokuChooseActivity. sudokuData holds the attached grid as JSON for the submit handler.
 * onLoadData reads code, so onInitValues must have run before it.
 */
package com.cyvanix.forum.sudoku.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat

import app.sudoku.dao.SudokuDao
import app.util.tintImage

import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.msg.request.SuCommentRequest
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.ui.SudokuPreView
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.base.BaseActivity
import com.cyvanix.framework.utils.Tools

import java.util.Locale

class CommentSuAddActivity: AppActivity(){

    companion object {
        /**
         * 选择数独的请求码
         */
        const val REQUEST_CODE_SUDOKU_CHOOSE = 1001

        /**
         * Passes type and code as the "type" and "code" extras that onInitValues reads back, and
         * starts the screen for a result so the caller hears of a successful post.
         */
        fun toActivity(baseActivity: BaseActivity,requestCode:Int,type:Int,code:String){
            baseActivity.startActivityForResult(CommentSuAddActivity::class.java,requestCode,arrayOf("type","code"),type,code)
        }

    }

    /**
     * A value of 1 shows the coin panel and makes a grid mandatory. Any other value hides the
     * panel. Defaults to 0 when the extra is absent.
     */
    private var type =0



    private lateinit var code:String
    /**
     * JSON of the attached grid, set by onLoadData or onActivityResult and sent as-is. When null
     * or empty, no grid is attached.
     */
    private var sudokuData:String?= null

    /**
     * Caps the comment length through a LengthFilter and is the denominator shown in the character
     * counter.
     */
    private val maxDataNum = 180

    /**
     * Checks tvCoin1, then tvCoin2, and falls back to tvCoin3 when neither is selected. The amount
     * is parsed from the label text, so a non-numeric label throws NumberFormatException.
     */
    fun getSelectCoin():Int{
        return if(findViewById<TextView>(R.id.tvCoin1).isSelected){
            findViewById<TextView>(R.id.tvCoin1).text.toString().toInt()
        }else if(findViewById<TextView>(R.id.tvCoin2).isSelected){
            findViewById<TextView>(R.id.tvCoin2).text.toString().toInt()
        }else{
            findViewById<TextView>(R.id.tvCoin3).text.toString().toInt()
        }
    }

    /**
     * Clears all three coin views, then selects the given one, so after any click exactly one coin
     * is selected.
     */
    private fun hideAllCoin(view:TextView){
        findViewById<TextView>(R.id.tvCoin1).isSelected = false
        findViewById<TextView>(R.id.tvCoin2).isSelected = false
        findViewById<TextView>(R.id.tvCoin3).isSelected = false
        view.isSelected = true
    }

    private fun initAskView(){
        if(type ==1){
            findViewById<LinearLayoutCompat>(R.id.llAsk).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayoutCompat>(R.id.llAsk).visibility = View.GONE
        }
        // Preselecting tvCoin2 means getSelectCoin returns its amount unless the user picks
        // another coin.
        findViewById<TextView>(R.id.tvCoin2).isSelected = true
        findViewById<TextView>(R.id.tvCoin1).setOnClickListener {
            hideAllCoin(findViewById(R.id.tvCoin1))
        }
        findViewById<TextView>(R.id.tvCoin2).setOnClickListener {
            hideAllCoin(findViewById(R.id.tvCoin2))
        }
        findViewById<TextView>(R.id.tvCoin3).setOnClickListener {
            hideAllCoin(findViewById(R.id.tvCoin3))
        }
        findViewById<SudokuPreView>(R.id.sudokuPreView).drawRect = true
        findViewById<SudokuPreView>(R.id.sudokuPreView).showMask = false
        findViewById<SudokuPreView>(R.id.sudokuPreView).setOnClickListener {
            if(Tools.cantOnclik())return@setOnClickListener
            //选择数独
            SudokuChooseActivity.toActivity(this,REQUEST_CODE_SUDOKU_CHOOSE)
        }
    }

    private fun initEtView(){
        // The filter blocks input past 180 characters, so the counter tops out at 180/180.
        findViewById<EditText>(R.id.etData).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxDataNum))
        findViewById<TextView>(R.id.tvTextNum).text = String.format(Locale.getDefault(),getString(com.cyvanix.forum.sudoku.vivo.R.string.comment_text_num),0,maxDataNum)
        findViewById<EditText>(R.id.etData).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // The length is read from the EditText itself. When it reaches 180, the limit the
                // filter allows, the counter turns red. For example, 179 characters keeps the
                // normal color.
                val textLength =  findViewById<EditText>(R.id.etData).length()
                findViewById<TextView>(R.id.tvTextNum).text = String.format(Locale.getDefault(),getString(com.cyvanix.forum.sudoku.vivo.R.string.comment_text_num),textLength,maxDataNum)
                if(textLength>= maxDataNum){
                    findViewById<TextView>(R.id.tvTextNum).setTextColor(Color.RED)
                }else{
                    findViewById<TextView>(R.id.tvTextNum).setTextColor(getColorById(com.cyvanix.framework.R.color.fw_black_left))
                }
            }

            override fun afterTextChanged(editable: Editable?) {

            }

        })
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the previously attached grid stays.
        if (RESULT_OK != resultCode) return
        if (requestCode == REQUEST_CODE_SUDOKU_CHOOSE &&data!=null) {
            sudokuData = data.getStringExtra("data")
            // The "data" extra is parsed as an array of int rows for the preview, while the raw
            // JSON string is kept for submission.
            findViewById<SudokuPreView>(R.id.sudokuPreView).setData(Gson().fromJson(sudokuData,Array<IntArray>::class.java),null)
        }
    }

    override fun onInitTheme(theme: AppThemeEnum) {
        super.onInitTheme(theme)
        findViewById<LinearLayout>(R.id.llLayout).setBackgroundColor(theme.bgColor)
        findViewById<AppCompatImageView>(R.id.ivBack).tintImage(theme.textTitleColor)
        findViewById<TextView>(R.id.tvTitle).setTextColor(theme.textTitleColor)
        findViewById<AppCompatImageView>(R.id.ivDone).tintImage(theme.textTitleColor)

        setStatusBarColor(theme.titleColor)
        findViewById<AppBarLayout>(R.id.appBarLayout).setBackgroundColor(theme.titleColor)

        findViewById<EditText>(R.id.etData).setTextColor(theme.textColor)
        // This color holds only until the first text change, when onTextChanged sets either red or
        // fw_black_left.
        findViewById<TextView>(R.id.tvTextNum).setTextColor(theme.textColor)
    }

    override fun onInitValues(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type",0)
        // The non-null assertion throws if the screen is started without a "code" extra.
        code = intent.getStringExtra("code")!!
        adEasy.closeAD()
    }

    override fun onInitView() {
        setContentView(com.cyvanix.forum.sudoku.vivo.R.layout.comment_su_add_activity_layout)

        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            if(Tools.cantOnclik())return@setOnClickListener
            finish()
        }


        findViewById<AppCompatImageView>(R.id.ivDone).setOnClickListener {
            if(Tools.cantOnclik())return@setOnClickListener
            // Comments shorter than 5 characters are rejected. For example, 4 characters shows the
            // error toast and nothing is sent.
            if(findViewById<EditText>(R.id.etData).length()<5){
                Tools.showToast(getString(com.cyvanix.forum.sudoku.vivo.R.string.app_tip_comment_error_text_num))
                return@setOnClickListener
            }
            // Only type 1 requires a grid. Other types may post with sudokuData null.
            if(sudokuData.isNullOrEmpty()&&type ==1){
                Tools.showToast(getString(com.cyvanix.forum.sudoku.vivo.R.string.app_tip_comment_error_sudoku_null))
                return@setOnClickListener
            }
            val request =
                SuCommentRequest()
            val info = request.Info()
            // The coin is filled in only for asks. Other types leave it unset.
            if(type ==1){
                info.coin = getSelectCoin()
            }
            info.type = type
            info.data = findViewById<EditText>(R.id.etData).text.toString()
            info.sudokuCode = code
            info.sudokuData = sudokuData
            request.setInfoFirst(info)
            // The callback runs on a successful response. It shows a toast and finishes with
            // RESULT_OK so the caller can refresh.
            UIGoHttp.go(request, NullResponse::class.java){
                Tools.showToast(getString(com.cyvanix.forum.sudoku.vivo.R.string.app_tip_comment_ok_send))
                finish(RESULT_OK)
            }
        }

        initAskView()
        initEtView()
    }

    override fun onLoadData() {
        // Looks up a locally stored sudoku by code. If none is found, sudokuData stays null, and
        // for type 1 the post is blocked until a grid is picked.
        val su = SudokuDao.getByCode(code)
        if(su!=null){
            findViewById<SudokuPreView>(R.id.sudokuPreView).setData(su.data,null)
            // Serialises the stored grid to JSON so it is sent the same way as a grid returned
            // from the picker.
            sudokuData = Gson().toJson(su.data)
        }
    }

}
