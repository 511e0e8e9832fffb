/*
 * Base activity that sets up the window, forwards lifecycle events to AppSdk and controls
 * background music. onCreate first opts into drawing under short-edge display cutouts on API 28+.
 * It then colours the status bar, natively on API 21+ or by StatusBarUtil tinting on API 19–20,
 * and builds the media player. onResume and onPause read the music switch on every call, so a
 * changed setting takes effect at the next resume or pause.
 */
package cn.weltalia.app.no.war

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import cn.weltalia.app.no.war.utils.AppConfigUtil
import cn.weltalia.app.no.war.utils.MediaPlayerUtil
import com.app.sdk.AppSdk
import com.cyvanix.framework.tjbase.TJActivity
import com.cyvanix.framework.ui.BaseTitleBar
import statusbar.StatusBarUtil

abstract class AppActivity: TJActivity() {

    val backgroundMusic:Int
        get() = R.raw.walk_in_the_park

    lateinit var mediaPlayer: MediaPlayerUtil

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            // The cutout mode is written to the window attributes before super.onCreate runs.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        super.onCreate(savedInstanceState)
        AppSdk.onCreate(this)
        val color = Color.parseColor("#3FABDC")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val statusBarUtil = StatusBarUtil(activity)
            statusBarUtil.setTintEnabled(true)
            statusBarUtil.setTintColor(color)
        }
        // mediaPlayer is lateinit, so it must be assigned here before onPause or onResume touch
        // it; it is built from the application context.
        mediaPlayer = MediaPlayerUtil.create(context.applicationContext,backgroundMusic,true)
    }

    override fun onInitTitleBar(titleBar: BaseTitleBar) {

    }

    override fun onInitValues(bundle: Bundle?) {

    }

    override fun onPause() {
        super.onPause()
        AppSdk.onPause(this)
        // When the switch is off, the player is neither paused here nor started in onResume.
        val music = AppConfigUtil.SETTING_MUSIC_SWITCH.value() as Boolean
        if(music){
            mediaPlayer.schedulePause()
        }
    }
    override fun onResume() {
        super.onResume()
        AppSdk.onResume(this)
        val music = AppConfigUtil.SETTING_MUSIC_SWITCH.value() as Boolean
        if(music){
            mediaPlayer.play()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppSdk.onDestroy(this)
    }

}
