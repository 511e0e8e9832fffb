/*
 * Runs the launch screen. It plays an entry animation for the logo, may show a privacy dialog, and
 * fetches notices from the server on a background thread. It then hands off to a splash ad and the
 * next screen. All navigation goes through toActivity, which proceeds only once the animation has
 * ended, the notice step is settled and updateByHttp has run. A failed notice request is retried
 * once before a network error dialog closes the activity, and nextActivity pads the wait so the
 * screen lasts at least MIN_TIME.
 */
package com.cyvanix.forum.sudoku.activity

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.dialog.NetworkErrorDialog
import app.dialog.NoticeDialog
import app.dialog.PrivacyDialog
import app.util.ServerUtil
import app.util.viewAnimatorOnEnd
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.index.IndexActivity
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.msg.request.NoticeRequest
import com.cyvanix.forum.sudoku.msg.response.NoticeResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.forum.sudoku.utils.UMengUtil
import com.cyvanix.framework.listener.OnTJDialogListener
import com.cyvanix.framework.utils.DeviceUtil
import com.cyvanix.framework.utils.RxJavaUtil
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.selvinor.adeasy.listener.ADEasySplashListener
import kotlin.math.max

class LauncherActivity : AppActivity() {

    companion object{
        // Minimum time in ms the launcher stays visible before moving on
        const val MIN_TIME = 3200L
    }

    /**
     * Gate flags read by toActivity, each set by a different path (animation end, notice handling,
     * updateByHttp); isStartActivity blocks any repeat navigation once all have fired.
     */
    private var isAnimOnEnd = false
    private var isNoticeOk = false
    private var isStartActivity = false
    private var isUpdateHttp = false

    private val networkErrorDialog by lazy { NetworkErrorDialog(this) }
    private val noticeDialog by lazy { NoticeDialog(this) }
    /**
     * Records notices already shown, keyed by notice id, so a closable notice is shown only once.
     */
    private val paperUtil = PaperUtil("notice")

    /**
     * Returns an empty string if the package lookup throws, so callers get "" instead of an
     * exception.
     */
    private fun getAppVersion(appPackage:String):String{
        var versionName = ""
        try {
            val packageInfo = context.packageManager.getPackageInfo(appPackage,0)
            packageInfo?.apply {
                versionName = this.versionName
            }
        }catch (e:Exception){

        }
        return versionName
    }

    /**
     * Falls back to 0 when the lookup fails; this value is sent in the notice request.
     */
    private fun getAppVersionCode(context: Context): Int {
        return try {
            val packInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packInfo.versionCode
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Registered in onInitView and unregistered in onDestroy.
     */
    private val broadcastReceiver = AdInitReceiver()
    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
        adEasy.isAutoLoadAD(false)
        // Requests the phone-state, storage and location permissions together when
        // ADEasyTools.hasPermission reports them as not held.
        if (!ADEasyTools.hasPermission(this,Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)){
            ADEasyTools.requestPermission(this, arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION))
        }
    }

    override fun onInitView() {
        setContentView(com.cyvanix.forum.sudoku.vivo.R.layout.launcher_activity)
        // "0.0.0" marks that no first version is stored yet, so the first run records the
        // installed version name and later runs keep it.
        if(AppConfigUtil.IS_FIRST_VERSION.get() == "0.0.0"){
            AppConfigUtil.IS_FIRST_VERSION.set(getAppVersion(packageName))
        }
        // Closing the network error dialog ends the launcher.
        networkErrorDialog.setOnDismissListener {
            finish()
        }
        // Cancelling a closable notice opens the notice gate and retries navigation; cancelling a
        // forced notice closes the activity instead.
        noticeDialog.setOnTJDialogListener(object :OnTJDialogListener{
            override fun onBtCancelClick(view: View) {
                if(!noticeDialog.forceCantClose){
                    isNoticeOk = true
                    toActivity()
                }else{
                    finish()
                }
            }
        })
        val map = mutableMapOf(
            "version" to DeviceUtil.getAppVersion(),
            "firstVersion" to AppConfigUtil.IS_FIRST_VERSION.get())
        UMengUtil.onEvent(this,"launcher",map)
        // The logo starts 10% of the screen height lower and invisible; onWindowFocusChanged
        // animates it into place.
        findViewById<AppCompatImageView>(R.id.ivImage).translationY = DeviceUtil.getScreenHeight()*0.1f
        findViewById<AppCompatImageView>(R.id.ivImage).alpha = 0f
        // Each ad init broadcast only re-runs the toActivity gate check.
        val intentFilter = IntentFilter("ad_easy_init_after")
        registerReceiver(broadcastReceiver,intentFilter)
    }

    override fun onLoadData() {
        // While the privacy flag is set, loading waits for consent. Declining finishes the
        // activity, and accepting clears the flag so later launches go straight to loadData.
        if(AppConfigUtil.IS_SHOW_PRIVACY.get()){
            object : PrivacyDialog(context){
                override fun onBtCancelClick(view: View) {
                    super.onBtCancelClick(view)
                    dismiss()
                    finish()
                }

                override fun onBtContinueClick(view: View) {
                    super.onBtContinueClick(view)
                    dismiss()
                    AppConfigUtil.IS_SHOW_PRIVACY.set(false)
                    loadData()
                }

                override fun onBackPressed() {
                    activity.onBackPressed()
                }
            }.show()
        }else{
            loadData()
        }
    }

    /**
     * Captured when the activity object is built, so MIN_TIME counts from construction, not from
     * when loading starts.
     */
    private var startTime = System.currentTimeMillis()
    private fun loadData(){
        RxJavaUtil.runOnIOToUI(object :RxJavaUtil.RxTask<Any>(){
            override fun onUIThread(){

            }

            override fun onIOThread(){
                // Opens the update gate before the notice request is sent, leaving only the
                // animation and notice gates.
                updateByHttp()
                val isFirst = AppConfigUtil.IS_FIRST_START.get()
                val noticeRequestMsg = NoticeRequest(isFirst, getAppVersionCode(context))
                // Shows at most one notice: the first that is unseen or cannot be closed. A
                // candidate with an empty title or content, or met while finishing, is not shown,
                // yet the loop still stops there, so the notice gate opens with nothing displayed.
                UIGoHttp.go(noticeRequestMsg,NoticeResponse::class.java,{
                    var isShow = false
                    if(it.infoList.isNotEmpty()){
                        for (info in it.infoList) {
                            if(!paperUtil.contains(info.id.toString())||info.isCantClose){
                                if(!isFinishing&&!info.title.isNullOrEmpty()&&!info.content.isNullOrEmpty()){
                                    isShow = true
                                    // Display and recording run on the UI thread through handler;
                                    // the notice gate stays closed until the dialog is cancelled.
                                    handler?.post {
                                        noticeDialog.showNotice(info)
                                        paperUtil.write(info.id.toString(),info)
                                    }
                                }
                                break
                            }
                        }
                    }
                    if(!isShow){
                        isNoticeOk = true
                        if(isUpdateHttp){
                            toActivity()
                        }
                    }
                },{
                    if(isFinishing){
                        return@go
                    }
                    // On the first failure the server selection is reset and the whole load
                    // restarts through onLoadData; a second failure shows the error dialog, whose
                    // dismissal finishes the activity.
                    if(canRetry){
                        ServerUtil.reset()
                        canRetry = false
                        onLoadData()
                    }else{
                        handler?.post {
                            networkErrorDialog.show()
                        }
                    }
                })
                // Cleared after the request is issued, so only the first load that runs sends the
                // first-start value as true.
                AppConfigUtil.IS_FIRST_START.set(false)
            }
        })
    }

    private fun nextActivity(){
        // Waits out the rest of MIN_TIME: after 1000 ms the delay is 2200 ms; after 4000 ms max
        // clamps it to 0.
        val delayTime = max(0L,MIN_TIME-(System.currentTimeMillis() - startTime))
        handler.postDelayed({
            // The tutorial flag picks TutorialActivity over IndexActivity.
            if(AppConfigUtil.IS_FIRST_TUTORIAL.get()){
                startActivityAndFinish(TutorialActivity::class.java)
            }else{
                startActivityAndFinish(IndexActivity::class.java)
            }
        },delayTime)
    }

    private var isFirstStar = true
    private var canRetry = true
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Window focus can return many times; isFirstStar runs the entry animation only on the
        // first.
        if(hasFocus&&isFirstStar){
            isFirstStar = false
            findViewById<AppCompatImageView>(R.id.ivImage).animate()
                .translationY(0f)
                .scaleY(1f)
                .scaleX(1f)
                .alpha(1f)
                .setDuration(380)
                .setInterpolator(DecelerateInterpolator())
                .viewAnimatorOnEnd{
                    isAnimOnEnd = true
                    toActivity()
                }
        }
    }

    internal fun toActivity(){
        // Does nothing until all three gates are open, and does nothing after navigation has
        // started, so extra calls from the receiver or a later cancel have no effect.
        if(isStartActivity||!isAnimOnEnd||!isNoticeOk||!isUpdateHttp){
            return
        }
        isStartActivity = true
        val startView = findViewById<FrameLayout>(R.id.splashLayout)
        val showSplash = adEasy.showSplash(startView, object : ADEasySplashListener{
            override fun onFinish() {
                nextActivity()
            }
        })
        // False means no splash ad is shown, so navigation proceeds at once; otherwise it waits
        // for the ad's onFinish.
        if(!showSplash){
            nextActivity()
        }
    }

    internal fun updateByHttp(){
        isUpdateHttp = true
        toActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        noticeDialog.destroy()
        networkErrorDialog.destroy()
        // unregisterReceiver throws if the receiver is not registered; that exception is
        // swallowed.
        try {
            unregisterReceiver(broadcastReceiver)
        }catch (e:Exception) {

        }
    }

    inner class AdInitReceiver : BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            toActivity()
        }
    }

    /**
     * Dark themes take the background from theme.bgColor and light themes use plain white; text
     * colours come from the theme either way.
     */
    override fun onInitTheme(theme: AppThemeEnum) {
        this.setStatusBarColor(theme.titleColor)
        if(theme.isBlack){
            findViewById<ConstraintLayout>(R.id.conLayout).setBackgroundColor(theme.bgColor)
            findViewById<TextView>(R.id.tvAppName).setTextColor(theme.textColor)
            findViewById<TextView>(R.id.tvAppSub).setTextColor(theme.textColor)
            findViewById<LinearLayoutCompat>(R.id.llBottom).setBackgroundColor(theme.bgColor)
            findViewById<TextView>(R.id.tvRuanzhu).setTextColor(theme.textColor)
            findViewById<TextView>(R.id.tvGameTip).setTextColor(theme.textColor)
        }else{
            findViewById<ConstraintLayout>(R.id.conLayout).setBackgroundColor(Color.WHITE)
            findViewById<TextView>(R.id.tvAppName).setTextColor(theme.textColor)
            findViewById<TextView>(R.id.tvAppSub).setTextColor(theme.textColor)
            findViewById<LinearLayoutCompat>(R.id.llBottom).setBackgroundColor(Color.WHITE)
            findViewById<TextView>(R.id.tvRuanzhu).setTextColor(theme.textColor)
            findViewById<TextView>(R.id.tvGameTip).setTextColor(theme.textColor)
        }
    }

}
