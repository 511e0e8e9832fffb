/*
 * Builds the about screen on top of AppActivity. onInitView sets the layout and wires the taps:
 * back, opening MoneyActivity, copying a fixed text to the clipboard, composing a feedback email,
 * and a hidden eight-tap gesture on ivRoot that opens ChangeIpDialog. onInitValues turns ads off
 * after the base setup has run. onInitTheme recolors the bar, background and texts with whatever
 * AppThemeEnum the base class passes in. The tap counter and its time window are the only state
 * kept between taps.
 */
package com.cyvanix.forum.sudoku.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.dialog.ChangeIpDialog
import app.util.tintImage
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.utils.OnLineParameterUtil
import com.cyvanix.forum.sudoku.utils.ParameterKey
import com.cyvanix.framework.utils.DeviceUtil
import com.cyvanix.framework.utils.Tools
import java.util.Locale

class AboutActivity : AppActivity() {

    private var clickNum = 0
    private var lastTime:Long = 0L

    /**
     * Runs the base setup first, including the flavor check for automatic interstitials, and then
     * closes ads for this screen.
     */
    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
        //关闭广告
        adEasy.closeAD()
    }

    override fun onInitView() {
        setContentView(com.cyvanix.forum.sudoku.vivo.R.layout.about_activity_layout)

        // Tools.cantOnclik filters rapid repeat taps, so a double tap does not start MoneyActivity
        // twice.
        findViewById<TextView>(R.id.tvMoney).setOnClickListener {
            if(Tools.cantOnclik()){
                return@setOnClickListener
            }
            startActivity(MoneyActivity::class.java)
        }

        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            if(Tools.cantOnclik()){
                return@setOnClickListener
            }
            finish()
        }
        // Counts taps inside a five-second window that starts at the first tap of a burst, not the
        // last one. The first tap at t0 resets the count, stores t0 and leaves the count at 1.
        // Eight taps within 5000 ms of t0 open the dialog and set the count back to 0. A tap after
        // the window restarts the count at 1.
        findViewById<AppCompatImageView>(R.id.ivRoot).setOnClickListener {
            if (System.currentTimeMillis() - lastTime > 5000){
                clickNum = 0
                lastTime = System.currentTimeMillis()
            }
            clickNum++
            if(clickNum >= 8) {
                clickNum = 0
                ChangeIpDialog(context).show()
            }
        }

        //qq
        findViewById<LinearLayoutCompat>(R.id.llCopyQQ).setOnClickListener {
            val clipboard: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            clipboard.setPrimaryClip(ClipData.newPlainText("数独大本营", "100000001"))
            Tools.showToast(getString(com.cyvanix.forum.sudoku.vivo.R.string.success))
        }
        //Email
        findViewById<LinearLayoutCompat>(R.id.llEmail).setOnClickListener {
            // The subject fills feedback_title with the app version prefixed by v, then a comma,
            // then phone type and model joined with no separator.
            val subject: String = String.format(
                Locale.getDefault(),
                getString(com.cyvanix.forum.sudoku.vivo.R.string.feedback_title),
                "v"+DeviceUtil.getAppVersion()
                        +","+DeviceUtil.getPhoneType()
                        +DeviceUtil.getPhoneModel()
            )
            Tools.feedback(context, context.resources.getString(com.cyvanix.forum.sudoku.vivo.R.string.email), subject, "")
        }

        findViewById<LinearLayoutCompat>(R.id.llCopyQQ).visibility = View.GONE

        // The row shows only when the online parameter IsShowMoney is true. It stays hidden when
        // the key is missing, because the default is false.
        if(OnLineParameterUtil.instance.getBooleanByKey(ParameterKey.IsShowMoney.key,false)){
            findViewById<TextView>(R.id.tvMoney).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tvMoney).visibility = View.GONE
        }

        findViewById<TextView>(R.id.tvContentVersion).text = DeviceUtil.getAppVersion()
    }

    /**
     * Looks views up without null checks, so it must run after the about layout is set. The base
     * class calls it from onCreate and from refreshTheme.
     */
    override fun onInitTheme(theme: AppThemeEnum) {
        //状态栏颜色
        setStatusBarColor(theme.titleColor)
        //标题栏
        findViewById<RelativeLayout>(R.id.rlLayout).setBackgroundColor(theme.titleColor)
        //整体布局
        findViewById<ConstraintLayout>(R.id.conLayout).setBackgroundColor(theme.bgColor)
        //返回按钮
        findViewById<AppCompatImageView>(R.id.ivBack).apply {
            tintImage(theme.textTitleColor)
        }
        //标题文字
        findViewById<TextView>(R.id.tvTitle).setTextColor(theme.textTitleColor)
        //标题文字
        findViewById<TextView>(R.id.tvContentTitle).setTextColor(theme.textColor)
        //版本号
        findViewById<TextView>(R.id.tvVersion).setTextColor(theme.textColor)
    }

    override fun onLoadData() {

    }


}
