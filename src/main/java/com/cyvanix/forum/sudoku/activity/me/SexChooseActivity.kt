/*
 * Lets the user pick one of two options and returns the choice at once as an Int under the key
 * "data" with RESULT_OK: 1 for tvBoy and 2 for tvGirl. Back closes without setting a result, so
 * the caller gets the default cancelled result.
 */
package com.cyvanix.forum.sudoku.activity.me

import android.content.Intent
import app.util.tintImage
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.framework.utils.Tools
import kotlinx.android.synthetic.main.sex_choose_activity.*

class SexChooseActivity : AppActivity(){

    override fun onInitTheme(theme: AppThemeEnum) {
        super.onInitTheme(theme)
        appBarLayout.setBackgroundColor(theme.titleColor)
        setStatusBarColor(theme.titleColor)
        ivBack.tintImage(theme.textTitleColor)
        tvTitle.setTextColor(theme.textTitleColor)
        ivDone.tintImage(theme.textTitleColor)
        llLayout.setBackgroundColor(theme.bgColor)
        tvBoy.setTextColor(theme.textColor)
        tvGirl.setTextColor(theme.textColor)
        // The ripple background is chosen by theme.isBlack, so the touch feedback matches the dark
        // or light theme.
        if (theme.isBlack) {
            tvBoy.setBackgroundResource(R.drawable.user_activity_ripple_black)
            tvGirl.setBackgroundResource(R.drawable.user_activity_ripple_black)
        } else {
            tvBoy.setBackgroundResource(R.drawable.user_activity_ripple_while)
            tvGirl.setBackgroundResource(R.drawable.user_activity_ripple_while)
        }
    }

    override fun onInitView() {
        setContentView(R.layout.sex_choose_activity)
        tvBoy.setOnClickListener {
            // Each tap here first goes through Tools.cantOnclik, and the tap is ignored when it
            // returns true.
            if(Tools.cantOnclik()) return@setOnClickListener
            chooseSex(1)
        }
        tvGirl.setOnClickListener {
            if(Tools.cantOnclik()) return@setOnClickListener
            chooseSex(2)
        }
        ivBack.setOnClickListener {
            if(Tools.cantOnclik()) return@setOnClickListener
            finish()
        }
    }

    // Sets the result and finishes in one step, so a single tap on either option ends the screen.
    private fun chooseSex(sex:Int) {
        val intent = Intent().apply {
            putExtra("data",sex)
        }
        setResult(RESULT_OK,intent)
        finish()
    }

    override fun onLoadData() {

    }


}
