/*
 * Lets the user create a sudoku group, or edit an existing one, from a title, a short description
 * and a difficulty rating. onInitValues reads the starting values from the launching intent.
 * onInitView then fills the views and wires up their listeners, and onInitTheme recolours them
 * from the active theme. Live counters under the two text fields track their length as the user
 * types. The done button runs submit, which validates the fields, sends an AddSudokuGroupRequest
 * through UIGoHttp and closes the screen from the request callback.
 */
package com.cyvanix.forum.sudoku.activity.group

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.appbar.AppBarLayout
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.msg.request.AddSudokuGroupRequest
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.utils.OnLineParameterUtil as ConfigSwitchUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import app.util.tintImage
import com.cyvanix.framework.utils.Tools
import app.util.AppUtils
import java.util.Locale

class GroupAddActivity : AppActivity() {

    /**
     * title, details and level only prefill the views; submit rereads the views, and only groupId
     * is sent as it was stored.
     */
    private var title:String = ""
    /**
     * Stays 0 when the extra is missing, which keeps the screen in add mode; a positive id
     * switches onInitView to edit mode and is sent with the request.
     */
    private var groupId = 0
    private var details:String? = null
    /**
     * One-based rating: 0 means unrated, and 1 to 6 match the stars on the rating bar.
     */
    private var level = 0

    override fun onInitTheme(theme: AppThemeEnum) {
        super.onInitTheme(theme)
        findViewById<AppBarLayout>(R.id.appBarLayout).setBackgroundColor(theme.titleColor)
        setStatusBarColor(theme.titleColor)
        findViewById<AppCompatImageView>(R.id.ivBack).tintImage(theme.textTitleColor)
        findViewById<TextView>(R.id.tvTitle).setTextColor(theme.textTitleColor)
        findViewById<AppCompatImageView>(R.id.ivDone).tintImage(theme.textTitleColor)
        findViewById<LinearLayout>(R.id.rootLayout).setBackgroundColor(theme.bgColor)

        findViewById<TextView>(R.id.tvTitleNum).setTextColor(theme.textColor)
        findViewById<TextView>(R.id.tvDetailsNum).setTextColor(theme.textColor)
        findViewById<EditText>(R.id.etDetails).setTextColor(theme.textColor)
        findViewById<EditText>(R.id.etTitle).setTextColor(theme.textColor)
        findViewById<TextView>(R.id.tvDataLevel).setTextColor(theme.textColor)
        findViewById<TextView>(R.id.tvDataTitle).setTextColor(theme.textColor)
        findViewById<TextView>(R.id.tvDataDetails).setTextColor(theme.textColor)
        findViewById<TextView>(R.id.tvTip).setTextColor(theme.textColor)
        findViewById<TextView>(R.id.tvTip2).setTextColor(theme.textSubColor)
    }

    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        groupId = intent.getIntExtra("groupId",0)
        title = intent.getStringExtra("title") ?: ""
        details = intent.getStringExtra("details")
        // Example: an extra of 2 gives rating 3, while a missing extra gives -1 + 1 = 0, so no
        // rating is prefilled. submit subtracts 1 again before sending.
        level = intent.getIntExtra("level",-1)+1 //不可用0，0等同于无评级
    }

    override fun onInitView() {
        setContentView(R.layout.group_add_activity_layout)
        findViewById<AppCompatImageView>(R.id.ivDone).setOnClickListener{ onSubmitClick(it) }
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener { onBackClick(it) }
        findViewById<TextView>(R.id.tvTip).text = ConfigSwitchUtil.getConfigString("group_add_tip_text") ?: "用户购买了题目后会奖励10%金币\n（单题目奖励上限为500金币）"
        // In edit mode the header text changes and the rating bar becomes display-only, so the
        // difficulty of an existing group cannot be changed here.
        if(groupId>0){
            findViewById<TextView>(R.id.tvTitle).text = "编辑题库"
            findViewById<RatingBar>(R.id.ratingBar).setIsIndicator(true)
        }
        if(title.isNotEmpty()){
            findViewById<EditText>(R.id.etTitle).setText(title)
        }
        if(!details.isNullOrEmpty()){
            findViewById<EditText>(R.id.etDetails).setText(details)
        }
        if(level>0){
            findViewById<RatingBar>(R.id.ratingBar).rating = level.toFloat()
            // The rating is set before the change listener below is attached, so the icon has to
            // be updated by hand here.
            updateRatingIcon(findViewById<RatingBar>(R.id.ratingBar).rating)
        }
        findViewById<RatingBar>(R.id.ratingBar).setOnRatingBarChangeListener { ratingBar, rating, _ ->
            updateRatingIcon(rating)
        }
        val maxTitle = 12
        findViewById<EditText>(R.id.etTitle).filters = arrayOf(InputFilter.LengthFilter(maxTitle))
        // This placeholder shows 0; the two updateCounter calls at the end of this method replace
        // it once any prefilled text is counted.
        findViewById<TextView>(R.id.tvTitleNum).text = String.format(Locale.getDefault(), getString(R.string.comment_text_num), 0, maxTitle)
        findViewById<EditText>(R.id.etTitle).addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Recounts from the EditText itself rather than from s, so the counter matches
                // whatever the length filter let through.
                updateCounter(findViewById<EditText>(R.id.etTitle), findViewById<TextView>(R.id.tvTitleNum),maxTitle)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        val maxDetails = 64
        findViewById<EditText>(R.id.etDetails).filters = arrayOf(InputFilter.LengthFilter(maxDetails))
        findViewById<TextView>(R.id.tvDetailsNum).text = String.format(Locale.getDefault(), getString(R.string.comment_text_num), 0, maxDetails)
        findViewById<EditText>(R.id.etDetails).addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateCounter(findViewById<EditText>(R.id.etDetails), findViewById(R.id.tvDetailsNum),maxDetails)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        //init text data
        updateCounter(findViewById<EditText>(R.id.etTitle),findViewById<TextView>(R.id.tvTitleNum),maxTitle)
        // The text was prefilled before the watchers were attached, so without these two calls an
        // edited group would show 0 in both counters.
        updateCounter(findViewById<EditText>(R.id.etDetails),findViewById<TextView>(R.id.tvDetailsNum),maxDetails)
    }

    override fun onLoadData() {

    }

    /**
     * Writes "count of max" into view through the comment_text_num string. It colours the text red
     * only when count exceeds maxCount; with a LengthFilter of the same max, the text normally
     * keeps the default colour.
     */
    private fun updateCounter(text: EditText, view: TextView, maxCount:Int) {
        val count = text.text.length
        view.text = String.format(Locale.getDefault(), getString(R.string.comment_text_num), count, maxCount)
        val color = if (count > maxCount) {
            Color.RED
        } else {
            getColorById(R.color.fw_black_left)
        }
        view.setTextColor(color)
    }

    private fun submit() {
        val title = findViewById<EditText>(R.id.etTitle).text.toString()
        val details = findViewById<EditText>(R.id.etDetails).text.toString()
        // rating is a float and toInt truncates it, so three stars give 3 and an untouched bar
        // gives 0.
        val level = findViewById<RatingBar>(R.id.ratingBar).rating.toInt()
        if(title.isEmpty()||title.length<3){
            AppUtils.showToast("标题字数不能少于3个")
            return
        }
        if(title.length>12){
            AppUtils.showToast("标题字数不能大于12个")
        }
        if(details.length>32){
            AppUtils.showToast("详情字数不能大于32个")
        }
        // 0 means no star was picked, since the ratings that carry meaning start at 1.
        if(level<=0){
            AppUtils.showToast("请选择难度")
            return
        }

        // Difficulty is sent zero-based, reversing the +1 in onInitValues, so three stars go out
        // as 2. groupId stays 0 in add mode and holds the edited group's id otherwise.
        val request = AddSudokuGroupRequest(
            findViewById<EditText>(R.id.etTitle).text.toString(),
            findViewById<EditText>(R.id.etDetails).text.toString(),
            level-1,
            groupId
        )
        // The callback shows the success string and closes the activity.
        UIGoHttp.go(request,NullResponse::class.java){
            AppUtils.showToast(getString(R.string.success))
            finish()
        }
    }

    /**
     * Maps whole-star ratings 1 to 6 onto the ivBank level icons. Any other value, such as 0 or a
     * half step, leaves the current icon unchanged.
     */
    private fun updateRatingIcon(rating: Float) {
        when (rating) {
            1f -> {
                findViewById<ImageView>(R.id.ivBank).setImageResource(R.drawable.ic_level_1)
            }
            2f -> {
                findViewById<ImageView>(R.id.ivBank).setImageResource(R.drawable.ic_level_2)
            }
            3f -> {
                findViewById<ImageView>(R.id.ivBank).setImageResource(R.drawable.ic_level_3)
            }
            4f -> {
                findViewById<ImageView>(R.id.ivBank).setImageResource(R.drawable.ic_level_4)
            }
            5f -> {
                findViewById<ImageView>(R.id.ivBank).setImageResource(R.drawable.ic_level_5)
            }
            6f -> {
                findViewById<ImageView>(R.id.ivBank).setImageResource(R.drawable.ic_level_6)
            }
        }
    }

    /**
     * submit runs only when Tools.cantOnclik() returns false.
     */
    private fun onSubmitClick(view:View){
        if(!Tools.cantOnclik()){
            submit()
        }
    }

    /**
     * Same gate as onSubmitClick, applied before closing the screen.
     */
    private fun onBackClick(view:View){
        if(!Tools.cantOnclik()){
            finish()
        }
    }

}
