/*
 * Shows the per-user game style settings as nine switches and saves them to the server, then to
 * local storage. The stored GameStyleConfigInfo is read from PaperUtil, keyed by the user code,
 * and copied onto the switches by initStyle. Each switch click writes its value back into the same
 * config object and sets isChange. Saving posts the config as JSON, and only the success callback
 * writes it locally, clears isChange and restarts the three-minute save window. Because
 * onInitTheme also calls initStyle, it depends on the lateinit config already having been read in
 * onInitView.
 */
package com.cyvanix.forum.sudoku.activity.game

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import app.dialog.GameStyleConfigDialog
import app.dialog.SwitchDialog2
import app.util.clearListener
import app.util.tintImage
import app.util.viewAnimatorOnEnd

import com.google.gson.Gson
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.vivo.R as VivoR
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.info.GameStyleConfigInfo
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.msg.request.UserGameStyleConfigSetRequest
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.ui.SwitchView
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.LoopUtil
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.forum.sudoku.utils.UMengUtil
import com.cyvanix.framework.listener.OnTJDialogListener
import com.cyvanix.framework.utils.Tools

class GameSettingActivity : AppActivity(){
    companion object{
        /**
         * Passes the colour as the "color" extra, which onInitValues reads back. The title bar and
         * the switch "on" colour use it only under the base theme.
         */
        fun go(activity:AppActivity,color:Int){
            activity.startActivity(GameSettingActivity::class.java,arrayOf("color"),color)
        }
    }
    /**
     * Storage namespace for saved configs. Entries inside it are keyed by the current user code,
     * so each user keeps a separate config.
     */
    private val paperUtil = PaperUtil("game_style_config")
    private val yesOrNoDialog by lazy { SwitchDialog2(this) }
    /**
     * The dialog receives adEasy so that the video option can be offered. onVideoLoaded refreshes
     * its buttons once a video is ready.
     */
    private val saveDialog by lazy { GameStyleConfigDialog(this,adEasy) }
    private var color = 0
    private lateinit var config:GameStyleConfigInfo
    /**
     * Set by any switch click, even one that returns a switch to its first value. It is cleared
     * only after a successful server save and decides whether Back asks before leaving.
     */
    private var isChange = false
    override fun onBackPressed() {
        // Routes the system Back key through the same handler as the title Back icon, so both show
        // the unsaved-changes prompt.
        findViewById<AppCompatImageView>(R.id.ivBack).callOnClick()
    }
    override fun onInitTheme(theme: AppThemeEnum) {
        findViewById<ConstraintLayout>(R.id.conLayout).setBackgroundColor(theme.bgColor)
        // A non-base theme supplies its own title colour. The base theme falls back to the colour
        // passed to go(), for example the default app_color when no extra was sent.
        if(!theme.isBaseTheme){
            findViewById<RelativeLayout>(R.id.rlTitle).setBackgroundColor(theme.titleColor)
            setStatusBarColor(theme.titleColor)
        }else{
            findViewById<RelativeLayout>(R.id.rlTitle).setBackgroundColor(color)
            setStatusBarColor(color)
        }
        findViewById<LinearLayoutCompat>(R.id.llLayout1).setBackgroundColor(theme.bgSubColor)
        findViewById<LinearLayoutCompat>(R.id.llLayout2).setBackgroundColor(theme.bgSubColor)
        findViewById<LinearLayoutCompat>(R.id.llLayout3).setBackgroundColor(theme.bgSubColor)
        (findViewById<LinearLayoutCompat>(R.id.llIndex).dividerDrawable as GradientDrawable).setColor(theme.bgColor)
        findViewById<AppCompatImageView>(R.id.ivBack).tintImage(theme.textTitleColor)
        findViewById<AppCompatImageView>(R.id.ivSave).tintImage(theme.textTitleColor)
        findViewById<TextView>(R.id.tvTitle).setTextColor(theme.textTitleColor)
        // Reapplies switch and text colours, since initSwitchColor and initTextColor read
        // appTheme.
        initStyle()
    }

    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
        // When the caller sent no "color" extra, the app_color resource is used.
        color = intent.getIntExtra("color",Tools.getResColor(VivoR.color.app_color))
    }

    override fun onInitView() {
        setContentView(VivoR.layout.game_setting_activity)
        // The tip slides in after a short delay and slides out again two seconds later
        findViewById<TextView>(R.id.tvTip).run {
            alpha = 0f
            // Posted to the handler so it runs after layout, when the tip has a real height. Read
            // earlier, the height is 0 and the slide-up offset would be lost.
            this@GameSettingActivity.handler.post {
                findViewById<TextView>(R.id.tvTip).run {
                    translationY = findViewById<TextView>(R.id.tvTip).height.toFloat()
                    animate().translationY(0f).alpha(1f).setStartDelay(800).viewAnimatorOnEnd {
                        animate().translationY(findViewById<TextView>(R.id.tvTip).height.toFloat()).alpha(0f).setStartDelay(2000).clearListener()
                    }
                }
            }
        }
        UMengUtil.onEvent(this,"game_setting_into")
        yesOrNoDialog.isCantClose()
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            if(isChange){
                // Cancel leaves without saving. Continue triggers the save icon's click, so it
                // goes through the same three-minute check and may show the paid-save dialog,
                // while the activity stays open.
                yesOrNoDialog.setOnTJDialogListener(object : OnTJDialogListener {
                    override fun onBtCancelClick(view: View){
                        finish()
                    }
                    override fun onBtContinueClick(view: View) {
                        findViewById<AppCompatImageView>(R.id.ivSave).callOnClick()
                    }
                })
                yesOrNoDialog.setTextsWithCancel(VivoR.string.setting_save_tip,VivoR.string.setting_save_bt,VivoR.string.setting_save_cancel)
            }else{
                finish()
            }
        }
        findViewById<AppCompatImageView>(R.id.ivSave).setOnClickListener {
            UMengUtil.onEvent(this,"game_setting_save")
            // Within three minutes of the last save, saving again has to be paid with coins
            if(!LoopUtil.checkIntervalAndUpdate(LoopUtil.Key.GameSettingSave, 1000 * 60 * 3L, false)){
                saveDialog.setOnTJDialogListener(object : OnTJDialogListener {
                    override fun onTJClick(view: View): Int {
                        // Only the coin button saves here, with isVideo = false. Other clicks
                        // return 0 and do nothing, and the video route completes through
                        // onVideoClose instead.
                        if(view.id==VivoR.id.tvCoinBuy){
                            save(false)
                        }
                        return 0
                    }
                })
                saveDialog.show()
            }else{
                save(true)
            }
        }
        // USER_CODE is cast to String, which throws if it holds another type. If nothing is stored
        // for this user, a new default GameStyleConfigInfo is used.
        config = paperUtil.readOrDefault(AppConfigUtil.USER_CODE.get() as String,GameStyleConfigInfo())
        initStyle()

        findViewById<SwitchView>(R.id.switch1).setOnClickListener {
            // Reads isChecked inside the click, so it relies on SwitchView having already flipped
            // its state when the listener runs.
            config.hasChooseNumBg = findViewById<SwitchView>(R.id.switch1).isChecked()
            isChange = true
        }
        findViewById<SwitchView>(R.id.switch2).setOnClickListener {
            config.hasChooseCellBg = findViewById<SwitchView>(R.id.switch2).isChecked()
            isChange = true
        }
        findViewById<SwitchView>(R.id.switch3).setOnClickListener {
            config.hasChooseRCBg = findViewById<SwitchView>(R.id.switch3).isChecked()
            isChange = true
        }
        findViewById<SwitchView>(R.id.switch4).setOnClickListener {
            config.isShowSignAlways = findViewById<SwitchView>(R.id.switch4).isChecked()
            isChange = true
        }
        findViewById<SwitchView>(R.id.switch5).setOnClickListener {
            config.isShowSignLine = findViewById<SwitchView>(R.id.switch5).isChecked()
            isChange = true
        }
        findViewById<SwitchView>(R.id.switch6).setOnClickListener {
            config.isKeepScreenOn = findViewById<SwitchView>(R.id.switch6).isChecked()
            isChange = true
        }
        findViewById<SwitchView>(R.id.switch21).setOnClickListener {
            config.isEasyKeyboard = findViewById<SwitchView>(R.id.switch21).isChecked()
            isChange = true
        }
        findViewById<SwitchView>(R.id.switch22).setOnClickListener {
            config.isDialogKeyBoard = findViewById<SwitchView>(R.id.switch22).isChecked()
            isChange = true
        }
        findViewById<SwitchView>(R.id.switch31).setOnClickListener {
            config.showTouchAnim = findViewById<SwitchView>(R.id.switch31).isChecked()
            isChange = true
        }
    }

    /**
     * isVideo only picks the analytics event and the request flag; both payment routes serialise
     * and send the same config.
     */
    private fun save(isVideo:Boolean){
        if(isVideo){
            UMengUtil.onEvent(this,"game_setting_buy_video")
        }else{
            UMengUtil.onEvent(this,"game_setting_buy_coin")
        }
        val gson = Gson()
        // The whole config is sent as one JSON string, not just the switches that changed.
        val json = gson.toJson(config)
        val request = UserGameStyleConfigSetRequest(json,isVideo)
        // The callback is the success path. Writing local storage only here keeps the local copy
        // from moving ahead of the server, and a failed request leaves isChange true.
        UIGoHttp.go(request, NullResponse::class.java) {
            // The toast is skipped when the activity is already finishing, because the response
            // can arrive after the user has left.
            if (!isFinishing){
                Tools.showToast("保存成功",1)
            }
            // Passing true records this save time, so another save within the next three minutes
            // goes through the paid dialog.
            LoopUtil.checkIntervalAndUpdate(LoopUtil.Key.GameSettingSave, 1000 * 60 * 3L, true)
            paperUtil.write(AppConfigUtil.USER_CODE.get() as String,config)
            isChange = false
        }
    }
    override fun onLoadData() {
    }

    override fun onVideoClose(isCompletePlay: Boolean) {
        // Only a fully watched video saves. A video closed early leaves the config unsaved and
        // isChange unchanged.
        if(isCompletePlay){
            save(true)
        }
    }

    override fun onVideoLoaded() {
        saveDialog.updateButtonBackground()
    }

    /**
     * Copies config onto the switches, then colours them. The "on" colour is the passed colour
     * under the base theme, otherwise gameTextRightColor, and bgDeepColor is always the "off"
     * colour.
     */
    private fun initStyle(){
        findViewById<SwitchView>(R.id.switch1).checked = config.hasChooseNumBg
        findViewById<SwitchView>(R.id.switch2).checked = config.hasChooseCellBg
        findViewById<SwitchView>(R.id.switch3).checked = config.hasChooseRCBg
        findViewById<SwitchView>(R.id.switch4).checked = config.isShowSignAlways
        findViewById<SwitchView>(R.id.switch5).checked = config.isShowSignLine
        findViewById<SwitchView>(R.id.switch6).checked = config.isKeepScreenOn
        findViewById<SwitchView>(R.id.switch21).checked = config.isEasyKeyboard
        findViewById<SwitchView>(R.id.switch22).checked = config.isDialogKeyBoard
        findViewById<SwitchView>(R.id.switch31).checked = config.showTouchAnim
        initSwitchColor(if(appTheme.isBaseTheme) color else appTheme.gameTextRightColor,appTheme.bgDeepColor)
        initTextColor(arrayOf(
            findViewById(R.id.tvTitle1),
            findViewById(R.id.tvTitle2),
            findViewById(R.id.tvTitle3)
        ),appTheme.textSubColor)
        // Section headings get textSubColor, while the nine option labels below get textColor, one
        // per switch.
        initTextColor(arrayOf(
            findViewById(R.id.tvTitleSub1),
            findViewById(R.id.tvTitleSub2),
            findViewById(R.id.tvTitleSub3),
            findViewById(R.id.tvTitleSub4),
            findViewById(R.id.tvTitleSub5),
            findViewById(R.id.tvTitleSub6),
            findViewById(R.id.tvTitleSub21),
            findViewById(R.id.tvTitleSub22),
            findViewById(R.id.tvTitleSub31)
        ),appTheme.textColor)
    }
    private fun initTextColor(textViews:Array<TextView>,color:Int){
        textViews.forEach { textView ->
            textView.setTextColor(color)
        }
    }
    /**
     * Applies one "on" and one "off" colour to all nine switches, the same ids that initStyle
     * fills and onInitView listens to.
     */
    private fun initSwitchColor(color:Int,colorOff:Int){
        findViewById<SwitchView>(R.id.switch1).run {
            this.color = color
            this.colorOff = colorOff
        }
        findViewById<SwitchView>(R.id.switch2).run {
            this.color = color
            this.colorOff = colorOff
        }
        findViewById<SwitchView>(R.id.switch3).run {
            this.color = color
            this.colorOff = colorOff
        }
        findViewById<SwitchView>(R.id.switch4).run {
            this.color = color
            this.colorOff = colorOff
        }
        findViewById<SwitchView>(R.id.switch5).run {
            this.color = color
            this.colorOff = colorOff
        }
        findViewById<SwitchView>(R.id.switch6).run {
            this.color = color
            this.colorOff = colorOff
        }
        findViewById<SwitchView>(R.id.switch21).run {
            this.color = color
            this.colorOff = colorOff
        }
        findViewById<SwitchView>(R.id.switch22).run {
            this.color = color
            this.colorOff = colorOff
        }
        findViewById<SwitchView>(R.id.switch31).run {
            this.color = color
            this.colorOff = colorOff
        }
    }
}
