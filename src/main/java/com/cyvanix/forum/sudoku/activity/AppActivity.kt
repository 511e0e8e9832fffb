/*
 * Base activity that passes each lifecycle step to the ADEasy ad instance and pauses or restarts
 * background music when the music setting is on. It also keeps the screen in step with the current
 * AppThemeEnum. onCreate records night mode, applies the theme and creates the player. onResume
 * and configuration changes re-run refreshTheme, which sets or clears the appBg background and
 * then calls onInitTheme. Ad callbacks log analytics events and forward video load and close to
 * the open hooks onVideoLoaded and onVideoClose on the main handler.
 */
package com.cyvanix.forum.sudoku.activity

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.util.ServerUtil
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.MediaPlayerUtil
import com.cyvanix.forum.sudoku.utils.UMengUtil
import app.buildinfo.BuildConfig
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.tjbase.TJActivity
import com.cyvanix.framework.ui.BaseTitleBar
import com.selvinor.adeasy.ADEasy
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.imp.ADEasyActivityImp
import system.bar.tint.StatusBarTintHelper

abstract class AppActivity : TJActivity(),
    ADEasyActivityImp {

    /**
     * Created on first use, with this activity as both the host and the ad callback listener.
     */
    val adEasy: ADEasy.ADEasyInstance by lazy {
        ADEasy.getInstance(this, this)
    }
    lateinit var mediaPlayer: MediaPlayerUtil
    var appTheme = AppThemeEnum.defTheme
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adEasy.onCreate()
        val configuration: Configuration = resources.configuration
        // Night mode goes into the shared AppThemeEnum.isNightMode before the first theme is
        // applied.
        AppThemeEnum.isNightMode = checkNightMode(configuration)
        onInitTheme(appTheme)
        // mediaPlayer is assigned only here, so onPause and onResume depend on onCreate having
        // run. They touch it only while SETTING_MUSIC_SWITCH is true.
        mediaPlayer = MediaPlayerUtil.create(context.applicationContext,R.raw.landras_dream,true)
    }

    private fun checkNightMode(configuration: Configuration):Boolean{
        // Only UI_MODE_NIGHT_YES counts as night; NO and UNDEFINED both give false.
        return (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
    }

    override fun onInitValues(bundle: Bundle?) {
        this.isAutoDestroyDB = false
        // Automatic interstitials are enabled only for the vivo build flavor.
        if(BuildConfig.FLAVOR == "vivo"){
            adEasy.isAutoShowInterstitial(true)
        }
    }

    override fun onCreateBanner(): ViewGroup? {
        return null
    }

    override fun isActivityFinish(): Boolean {
        return isFinishing
    }

    override fun onInitTitleBar(titleBar: BaseTitleBar) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception thrown by the ad teardown is swallowed, so destruction still finishes.
        try {
            adEasy.onDestroy()
        }catch (e:Exception){
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppThemeEnum.isNightMode = checkNightMode(newConfig)
        // Posted so the theme refresh runs after the configuration change has been handled, not
        // inside it.
        handler.post {
            refreshTheme()
        }
    }

    override fun onPause() {
        super.onPause()
        adEasy.onPause()
        if(AppConfigUtil.SETTING_MUSIC_SWITCH.get() as Boolean){
            mediaPlayer.needsPause()
        }
    }

    override fun onResume() {
        super.onResume()
        adEasy.onResume()
        // Re-applied on every resume, so theme or background changes made on other screens show up
        // here.
        refreshTheme()
        if(AppConfigUtil.SETTING_MUSIC_SWITCH.get() as Boolean){
            mediaPlayer.needsRestart()
        }
    }

    override fun onStart() {
        super.onStart()
        adEasy.onStart()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        adEasy.onActivityResult(requestCode, resultCode, data)
    }

    open fun onInitTheme(theme: AppThemeEnum){

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        adEasy.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
    }

    fun refreshTheme(){
        val theme = AppThemeEnum.defTheme
        if(theme.name != appTheme.name){
            appTheme = theme
        }
        val bitmap = ServerUtil.getThemeBitmap()
        val view = findViewById<View>(R.id.appBg)
        // The bitmap is used only when it exists, this layout has an appBg view and THEME_BG_SAVE
        // is true. APP_THEME_ALPHA is parsed as hex, so "80" becomes 128 before
        // AppThemeEnum.refresh. Otherwise the background is cleared and appTheme.toFillColor runs.
        // Both paths end in onInitTheme.
        if(bitmap != null && view != null && AppConfigUtil.THEME_BG_SAVE.get() as Boolean){
            view.setBackgroundDrawable(BitmapDrawable(bitmap))
            AppThemeEnum.refresh((AppConfigUtil.APP_THEME_ALPHA.get() as String).toInt(16))
            onInitTheme(appTheme)
        }else{
            view?.setBackgroundColor(Color.TRANSPARENT)
            appTheme.toFillColor()
            onInitTheme(appTheme)
        }
    }

    /**
     * 设置状态栏颜色
     */
    fun setStatusBarColor(color: Int) {
        // From API 21, the translucent flag is cleared and system bar backgrounds are enabled,
        // which statusBarColor needs to take effect. API 19 and 20 use StatusBarTintHelper, and
        // older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val tintHelper = StatusBarTintHelper(activity)
            tintHelper.setTintEnabled(true)
            tintHelper.setTintColor(color)
        }
    }


    override fun onAdShow(adInfo: ADInfo) {
        UMengUtil.onEvent(this,"ad_video_show_event",arrayOf("tag"),"${adInfo.group}-${adInfo.type}")
    }

    override fun onAdLoad(adInfo: ADInfo, isLoaded: Boolean) {
        // Only a loaded video is logged, but onVideoLoaded is posted for every load result and ad
        // type.
        if(isLoaded){
            when(adInfo.type){
                "video" -> {
                    UMengUtil.onEvent(this,"ad_video_loaded_event",arrayOf("tag"),adInfo.group)
                }
            }
        }
        handler.post {
            onVideoLoaded()
        }
    }

    override fun onAdError(info: ADInfo?, s: String?) {
        super.onAdError(info, s)
    }

    override fun onAdClose(adInfo: ADInfo, complete: Boolean) {
        // Both interstitial kinds only log. Video also passes the complete flag to onVideoClose on
        // the handler, and any other type does nothing.
        when(adInfo.type){
            "ins_video","ins" -> {
                UMengUtil.onEvent(this,"ad_video_complete_event",arrayOf("tag"),"${adInfo.group}-${adInfo.type}")
            }
            "video" -> {
                UMengUtil.onEvent(this,"ad_video_complete_event",arrayOf("tag"),"${adInfo.group}-${adInfo.type}")
                handler.post {
                    onVideoClose(complete)
                }
            }
        }
    }

    override fun onAdClick(adInfo: ADInfo) {
        super.onAdClick(adInfo)
    }

    open fun onVideoLoaded(){

    }

    open fun onVideoClose(complete: Boolean){

    }
}
