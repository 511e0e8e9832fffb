/*
 * Lets the user pick a calendar date and returns it to the caller as a "yyyy-MM-dd" string. The
 * caller opens it through go with an optional starting date in the same format, and onInitValues
 * reads it from the launch intent. onInitView places the picker on that date. Pressing done
 * formats the picked date and returns it under the key "data" with RESULT_OK, and pressing back
 * closes without a result.
 */
package com.cyvanix.forum.sudoku.activity.me

import android.content.Intent
import android.os.Bundle
import app.util.tintImage
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.framework.utils.DateTimeUtil
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.Tools
import kotlinx.android.synthetic.main.date_choose_activity.*
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar

class DateChooseActivity : AppActivity(){

    var defDate: String? = null

    override fun onInitTheme(theme: AppThemeEnum) {
        super.onInitTheme(theme)
        appBarLayout.setBackgroundColor(theme.titleColor)
        setStatusBarColor(theme.titleColor)
        ivBack.tintImage(theme.textTitleColor)
        tvTitle.setTextColor(theme.textTitleColor)
        ivDone.tintImage(theme.textTitleColor)
        llLayout.setBackgroundColor(theme.bgColor)
        datePicker.setBackgroundColor(theme.bgSubColor)
        datePicker.setCurtainColor(theme.bgSubColor)
        datePicker.setCurtainBorderColor(theme.bgDeepColor)
        datePicker.setTextColor(theme.textColor)
    }

    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        defDate = intent.getStringExtra("defDate")
    }

    override fun onInitView() {
        setContentView(R.layout.date_choose_activity)
        ivBack.setOnClickListener {
            if(Tools.cantOnclik()) return@setOnClickListener
            finish()
        }
        ivDone.setOnClickListener {
            if(Tools.cantOnclik()) return@setOnClickListener
            val intent = Intent()
            // The default date instance is cast to SimpleDateFormat so applyPattern can force the
            // same "yyyy-MM-dd" form that the starting date is parsed with, whatever the locale's
            // default format is.
            val dateFormat = DateFormat.getDateInstance() as SimpleDateFormat
            dateFormat.applyPattern("yyyy-MM-dd")
            intent.putExtra("data",datePicker.getDate(dateFormat))
            setResult(RESULT_OK,intent)
            finish()
        }
        // A null or empty starting date puts the picker on 2000-01-01.
        if (defDate.isNullOrEmpty()){
            datePicker.setDate(2000,1,1)
        }else{
            try {
                val dateByStr = DateTimeUtil.getDateByStr(defDate, "yyyy-MM-dd")
                val instance = Calendar.getInstance()
                instance.time = dateByStr
                val year = instance[Calendar.YEAR]
                // Calendar.MONTH counts from zero while setDate here takes months from one, so
                // "1995-07-20" gives MONTH 6 and is passed as 7.
                val month = instance[Calendar.MONTH]+1
                val day = instance[Calendar.DAY_OF_MONTH]
                datePicker.setDate(year,month,day)
            }catch (e:Exception){
                LogUtil.exception(e)
            }
        }
    }

    override fun onLoadData() {
    }
    companion object{
        fun go(appActivity: AppActivity,requestCode:Int,defDate: String?) {
            appActivity.startActivityForResult(DateChooseActivity::class.java
                ,requestCode,arrayOf("defDate")
                ,defDate)
        }
    }
}
