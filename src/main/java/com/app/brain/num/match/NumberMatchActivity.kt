/*
 * Hosts the game's single screen and switches it among three pages (index, calendar and game),
 * held as a string in pageState, while returnPage records whether leaving a game goes back to
 * index or calendar. Pages change through bottom-bar clicks, horizontal flings, the layouts'
 * listener callbacks and the back key. Entering a game slides the bottom bar rlMainBottom off
 * screen, and pageState becomes game only when that animation ends. The activity also ties AppSdk,
 * background music and one shared SoundPoolPlayer to its lifecycle, and it logs an event each time
 * an ad is shown. Billing is set up so that a valid "noads" purchase stores the preference and
 * hides the banner, and the settings dialog's callbacks lead to feedback email, music and sound
 * toggles, terms, privacy, tutorial and rating.
 */
package com.app.brain.num.match

import android.animation.Animator
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.app.ad.AppAd
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo
import com.app.brain.num.match.dialog.AppDialog
import com.app.brain.num.match.dialog.RankingDialog
import com.app.brain.num.match.layout.CalendarLayout
import com.app.brain.num.match.layout.GameLayout
import com.app.brain.num.match.layout.IndexLayout
import com.app.brain.num.match.utils.MediaPlayerUtil
import com.app.brain.num.match.utils.SoundPoolPlayer
import com.app.common.PrivacyDialog
import com.app.sdk.AppRate
import com.app.sdk.AppSdk
import com.selvinor.lib.billing.base.info.BillingEasyResult
import com.selvinor.lib.billing.base.info.PurchaseInfo
import com.selvinor.lib.billing.base.listener.BillingEasyListener
import app.binding2.ActivityMainBinding
import ads.LocationHelper
import core.AppCore
import app.dialog3.SettingDialog
import app.dialog3.TutorialDialog
import util.AnimatorUtil
import util.AppPreferences
import util.EmailUtil
import util.SimpleGestureListener
import util.VersionCode
import analytics.Analytics
import billing.BillingHelper
import statusbar.StatusBarTinter
import widget.ImageTint
import anim.SimpleAnimatorListener
import privacy.PrivacyListener
import java.util.Locale

class NumberMatchActivity : BaseActivity() {
    companion object {
        /**
         * Page identifiers compared by string equality. pageState and returnPage are only ever
         * assigned one of these three values.
         */
        const val PAGE_STATE_INDEX = "index"
        const val PAGE_STATE_GAME = "game"
        const val PAGE_STATE_CALENDAR = "calendar"

        /**
         * The one scene passed to every banner and interstitial request made in this activity.
         */
        val mSceneInfo = SceneInfo.Builder()
            .setSceneId("NumberMatch")
            .build()

        /**
         * Loaded once, on the first read of mSceneInfo or typeface, through AppCore's context, so
         * that context must be available before then.
         */
        val typeface: Typeface = Typeface.createFromAsset(AppCore.getContext()?.assets, "font/Arial.ttf")
    }

    private lateinit var viewBinding: ActivityMainBinding
    private lateinit var mediaPlayer: MediaPlayerUtil

    /**
     * Created on first use, which is initSounds in onCreate. The same instance is then handed to
     * the three layouts and to the tutorial dialog.
     */
    private val soundPoolPlayer by lazy { SoundPoolPlayer(this) }

    /**
     * Stays at the old page for the whole enter-game animation and only switches to game when that
     * animation ends.
     */
    private var pageState = PAGE_STATE_INDEX
    /**
     * Read only while pageState is game, where it picks the page that back restores.
     */
    private var returnPage = PAGE_STATE_INDEX

    private val adListener = AdListener()
    /**
     * Cleared on the first focus gain, so the first-launch tutorial check runs only once per
     * activity instance.
     */
    private var firstFocus = true

    /**
     * Built on the first touch event, with PageSwipeListener attached.
     */
    private val gestureDetector by lazy { VersionCode(this).apply { setGestureListener(PageSwipeListener()) } }

    inner class PageSwipeListener : SimpleGestureListener() {
        // A swipe to the right goes back to the index page, a swipe to the left opens the calendar.
        override fun onFling(velocityX: Float, velocityY: Float) {
            // A velocityX of exactly 0 falls into the else branch, so such a fling on the index
            // page opens the calendar. On the game page neither branch changes anything.
            if (velocityX > 0) {
                if (pageState == PAGE_STATE_CALENDAR) {
                    showIndexPage()
                }
            } else {
                if (pageState == PAGE_STATE_INDEX) {
                    showCalendarPage()
                }
            }
        }

        override fun onScroll(e1: Float, e2: Float, distanceX: Float, distanceY: Float) {
        }

        override fun onStateChanged(state: Int) {
        }
    }

    /**
     * Reads viewBinding, so it depends on onCreate registering it only after the binding is
     * inflated.
     */
    inner class AdListener : LocationHelper<AdInfo> {
        override fun onAdShow(adInfo: AdInfo) {
            // The ad type joined with the game layout's current mode. For example, type "banner"
            // and mode "daily" give "nm_banner_daily" under "nm_ad", while "ad_show" receives only
            // "nm_banner".
            val firebaseEvent = "nm_${adInfo.getType()}_${viewBinding.gameLayout.getMode()}"
            Analytics.logEvent("nm_ad", mapOf("data" to firebaseEvent))
            Analytics.logEvent("ad_show",
                mapOf("data" to "nm_${adInfo.getType()}")
            )
        }
    }

    inner class BillingListener : BillingEasyListener {
        override fun onPurchases(
            result: BillingEasyResult,
            purchaseInfoList: MutableList<PurchaseInfo>
        ) {
            // Unsuccessful results are ignored. For each valid purchase with at least one product,
            // only the first product's code is checked.
            if (result.isSuccess) {
                purchaseInfoList.forEach {
                    if (it.isValid() && it.getProductList().isNotEmpty()) {
                        if (it.getProductList().first().getCode() == "noads") {
                            AppPreferences.setNoAds(true)
                            // Posted with runOnUiThread, so the banner is hidden on the main
                            // thread whichever thread delivers the callback.
                            runOnUiThread {
                                AppAd.hideBanner(this@NumberMatchActivity)
                            }
                        }
                    }
                }
            }
        }

        override fun onQueryOrder(
            result: BillingEasyResult,
            purchaseInfoList: MutableList<PurchaseInfo>
        ) {
            // An order found by a query is handled exactly like a new purchase, so an existing
            // "noads" order sets the preference and hides the banner again.
            onPurchases(result, purchaseInfoList)
        }
    }

    inner class GameLayoutListener : GameLayout.OnGameListener {
        override fun onSetting() {
            showSettingsDialog()
        }

        override fun onHideBanner() {
            // Fades the banner to transparent. The ad is hidden and the view set to GONE only in
            // the end callback, after the fade finishes.
            viewBinding.bannerLayout.animate().alpha(0f).setListener(object : SimpleAnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    AppAd.hideBanner(this@NumberMatchActivity)
                    viewBinding.bannerLayout.setVisibility(View.GONE)
                }
            })
        }

        override fun onBack() {
            onBackPressed()
        }

        override fun onShow() {
            // With no-ads stored, nothing happens. Otherwise the banner is shown, an interstitial
            // is preloaded, and the container is made visible and faded back to opaque, which
            // reverses onHideBanner.
            if (!AppPreferences.isNoAds()) {
                AppAd.showBanner(this@NumberMatchActivity, mSceneInfo, viewBinding.bannerLayout)
                AppAd.loadInterstitial(this@NumberMatchActivity, mSceneInfo)
                viewBinding.bannerLayout.setVisibility(View.VISIBLE)
                AnimatorUtil.onEnd(viewBinding.bannerLayout.animate().alpha(1f)) {}
            }
        }
    }

    inner class CalendarLayoutListener : CalendarLayout.OnCalendarListener {
        override fun onBackPressed() {
            // A back request from the calendar layout acts only while the calendar page is
            // current.
            if (pageState == PAGE_STATE_CALENDAR) {
                showIndexPage()
            }
        }

        override fun onStartGame(configName: String) {
            animateToGameFromCalendar(configName)
        }
    }

    inner class IndexLayoutListener : IndexLayout.OnIndexListener {
        override fun onSetting() {
            showSettingsDialog()
        }

        override fun onStartGame(configName: String) {
            animateToGameFromIndex(configName)
        }
    }

    inner class SettingsMenuListener : SettingDialog.Listener {
        override fun onFeedback() {
            soundPoolPlayer.play(R.raw.btn_tap)
            val feedbackTitle = resources.getString(R.string.nm_feedback_title)
            val emailAddress = resources.getString(R.string.nm_email)
            // The localized title is used as a format string, with the app's version name prefixed
            // by "v" as its argument. The email body is empty.
            val message = String.format(Locale.getDefault(), feedbackTitle, "v${AppCore.getAppInfo().getVersionName()}")
            EmailUtil.sendEmail(this@NumberMatchActivity, emailAddress, message, "")
        }

        override fun onMusicChanged(isSoundOn: Boolean) {
            soundPoolPlayer.play(R.raw.btn_tap)
            // Stored before playback changes, so onResume later applies the same choice. Playback
            // itself goes through MediaPlayerUtil.create with this activity rather than through
            // the mediaPlayer field.
            AppPreferences.setMusicOn(isSoundOn)

            if (isSoundOn) {
                MediaPlayerUtil.create(this@NumberMatchActivity)
                    .play()
            } else {
                MediaPlayerUtil.create(this@NumberMatchActivity)
                    .stop()
            }
        }

        override fun onTerms() {
            soundPoolPlayer.play(R.raw.btn_tap)
            PrivacyDialog.startTermActivity(this@NumberMatchActivity)
        }

        override fun onPrivacy() {
            soundPoolPlayer.play(R.raw.btn_tap)
            PrivacyDialog.startPrivacyActivity(this@NumberMatchActivity)
        }

        override fun onTutorial() {
            soundPoolPlayer.play(R.raw.btn_tap)
            // The tutorial menu entry reaches showRatingDialog, which shows TutorialDialog.
            showRatingDialog()
        }

        override fun onRate() {
            soundPoolPlayer.play(R.raw.btn_tap)
            AppRate.rate()
        }

        override fun onSoundChanged(isNoadsOn: Boolean) {
            // The flag is stored as the sound-effects setting. The tap plays only when switching
            // on, so turning sound off makes no tap.
            AppPreferences.setSoundOn(isNoadsOn)
            if (isNoadsOn) {
                soundPoolPlayer.play(R.raw.btn_tap)

            }
        }
    }

    /**
     * Loads the puzzle and notifies the calendar first. The bar then slides down by its own height
     * while fading; for example, a 200-pixel bar ends at translationY 200. The game starts and the
     * state switches only in the end callback, so a back press mid-animation still sees the
     * calendar state.
     */
    private fun animateToGameFromCalendar(configName: String) {
        viewBinding.gameLayout.loadGame(configName)
        viewBinding.calendarLayout.onGameStart()

        viewBinding.rlMainBottom.animate()
            .translationY(viewBinding.rlMainBottom.height.toFloat())
            .alpha(0f)
            .setListener(object : SimpleAnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    viewBinding.gameLayout.startGame()

                    pageState = PAGE_STATE_GAME
                    returnPage = PAGE_STATE_CALENDAR
                }
            })
            .start()
        // The status bar turns white at the start of the animation, not at its end.
        setStatusBarColor(resources.getColor(R.color.nm_app_white))
    }

    /**
     * Same sequence as animateToGameFromCalendar, except it notifies the index layout and sets
     * returnPage to index.
     */
    private fun animateToGameFromIndex(configName: String) {
        viewBinding.gameLayout.loadGame(configName)
        viewBinding.indexLayout.onGameStart()

        viewBinding.rlMainBottom.animate()
            .translationY(viewBinding.rlMainBottom.height.toFloat())
            .alpha(0f)
            .setListener(object : SimpleAnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    viewBinding.gameLayout.startGame()

                    pageState = PAGE_STATE_GAME
                    returnPage = PAGE_STATE_INDEX
                }
            })
            .start()
        setStatusBarColor(resources.getColor(R.color.nm_app_white))
    }

    private fun showIndexPage() {
        // The early return means repeated clicks neither replay the tap sound nor re-run the page
        // callbacks.
        if (pageState == PAGE_STATE_INDEX) {
            return
        }

        pageState = PAGE_STATE_INDEX
        setStatusBarColor(resources.getColor(R.color.nm_app_white))

        viewBinding.indexLayout.onPageShow()
        viewBinding.calendarLayout.onPageHide()

        // The index label and icon take the app color and the calendar's take black;
        // showCalendarPage does the reverse.
        viewBinding.btMainCalendar.setTextColor(resources.getColor(R.color.nm_app_black))
        viewBinding.btMainIndex.setTextColor(resources.getColor(R.color.nm_app_color))

        ImageTint.setColor(viewBinding.ivMainIndex, resources.getColor(R.color.nm_app_color))
        ImageTint.setColor(viewBinding.ivMainCalendar, resources.getColor(R.color.nm_app_black))

        soundPoolPlayer.play(R.raw.btn_tap)
    }

    private fun showRatingDialog() {
        TutorialDialog(this).setSoundPlayer(soundPoolPlayer).show()
    }

    override fun onBackPressed() {
        // An open AppDialog consumes back first. After that, a game returns to returnPage with
        // animation, the calendar goes to index, and any other state passes to the superclass.
        if (AppDialog.onBackPress()) {
            return
        }

        if (pageState == PAGE_STATE_GAME) {
            soundPoolPlayer.play(R.raw.btn_tap)
            if(returnPage==PAGE_STATE_INDEX){
                animateInIndex()
            }else{
                animateInCalendar()
            }
        } else if (pageState == PAGE_STATE_CALENDAR) {
            showIndexPage()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be set before bindListeners and initSounds, because both read
        // viewBinding.
        viewBinding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        AppAd.setEnabled(true)
        AppSdk.onCreate(this)
        setStatusBarColor(resources.getColor(R.color.nm_app_white))

        // Created here but not started: onResume plays it when the music setting is on, onPause
        // pauses it, and onDestroy releases it.
        mediaPlayer = MediaPlayerUtil.create(applicationContext, R.raw.walk_in_the_park, true)

        bindListeners()
        initSounds()
        initBilling()
        // Dialogs rely on this container, and onBackPressed queries AppDialog first.
        AppDialog.init(findViewById(R.id.dialogLayout))

        isOnclickTwoExit()
        // A true extra only turns no-ads on. A missing or false extra never clears an earlier
        // stored value.
        val isNoads = intent.getBooleanExtra("is_noads", false)
        if (isNoads) {
            AppPreferences.setNoAds(true)
        }

        AppAd.addAdListener(adListener)

        RankingDialog.register()
        AppSdk.showPrivacyDialog(this, object : PrivacyListener {
           override fun onDecline() {

            }

            override fun onAccept() {

            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener here stops AdListener, which reads viewBinding, from receiving
        // callbacks for this destroyed activity.
        AppSdk.onDestroy(this)
        mediaPlayer.release()
        AppAd.removeAdListener(adListener)
    }

    override fun onPause() {
        super.onPause()
        AppSdk.onPause(this)
        mediaPlayer.pause()
    }

    override fun onResume() {
        super.onResume()
        AppSdk.onResume(this)
        if (AppPreferences.isMusicOn()) {
            mediaPlayer.play()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every touch reaches the detector before default handling, but the detector's result is
        // ignored and the superclass result is returned.
        gestureDetector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Waits for the window to gain focus rather than showing the dialog in onCreate, so it
        // appears once the window is up.
        if (firstFocus && hasFocus) {
            firstFocus = false
            if (AppPreferences.isFirstLaunch()) {
                TutorialDialog(this).setSoundPlayer(soundPoolPlayer).show()
            }
        }
    }

    private fun initBilling() {
        BillingHelper.setDebug(AppCore.isDebug())
        // Registers "noads" as a non-consumable product. The listener is added before
        // BillingHelper.onCreate, so it receives any result delivered from that start.
        BillingHelper.addProductConfig("inapp-non-consumable", "noads")
        BillingHelper.addListener(BillingListener())
        BillingHelper.onCreate(this)
    }

    private fun initSounds() {
        // Preloads ten effect resources in one call, so the layouts' and dialogs' later play calls
        // find them loaded.
        soundPoolPlayer.load(
            intArrayOf(
                R.raw.btn_tap,
                R.raw.snd_pair_cleared,
                R.raw.snd_row_cleared,
                R.raw.snd_number_tap,
                R.raw.snd_number_add,
                R.raw.snd_hint_apply,
                R.raw.snd_number_error,
                R.raw.snd_next_level,
                R.raw.scanning,
                R.raw.tap
            )
        )

        viewBinding.indexLayout.setSoundPoolPlayer(soundPoolPlayer)
        viewBinding.gameLayout.setSoundPoolPlayer(soundPoolPlayer)
        viewBinding.calendarLayout.setSoundPoolPlayer(soundPoolPlayer)
    }

    fun setStatusBarColor(color: Int) {

        // On Lollipop and later this flag is cleared again and the color is set directly. On older
        // versions it stays, and StatusBarTinter draws the color.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color
        } else {
            val tintManager = StatusBarTinter(this)
            tintManager.setTintEnabled(true)
            tintManager.setTintColor(color)
        }


        // Each call replaces the whole visibility value, always immersive sticky with hidden
        // navigation. From M on, the light-status-bar flag is added as well, which gives dark
        // status icons.
        var visibility: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            visibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else {
            visibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }

        val decorView = window.getDecorView()

        decorView.setSystemUiVisibility(visibility)
    }


    private fun bindListeners() {
        // Tapping the bottom-bar entries goes through the same guarded methods as swipes, so
        // tapping the current page does nothing.
        viewBinding.llMainIndex.setOnClickListener { showIndexPage() }
        viewBinding.llMainCalendar.setOnClickListener { showCalendarPage() }

        viewBinding.indexLayout.setOnIndexListener(IndexLayoutListener())
        viewBinding.gameLayout.setOnGameListener(GameLayoutListener())
        viewBinding.calendarLayout.setOnCalendarListener(CalendarLayoutListener())
    }

    private fun showCalendarPage() {
        if (pageState == PAGE_STATE_CALENDAR) {
            return
        }

        pageState = PAGE_STATE_CALENDAR
        // The calendar uses the app color for the status bar, while index and game use white.
        setStatusBarColor(resources.getColor(R.color.nm_app_color))

        viewBinding.indexLayout.onPageHide()
        viewBinding.calendarLayout.onPageShow()

        viewBinding.btMainCalendar.setTextColor(resources.getColor(R.color.nm_app_color))
        viewBinding.btMainIndex.setTextColor(resources.getColor(R.color.nm_app_black))

        ImageTint.setColor(viewBinding.ivMainCalendar, resources.getColor(R.color.nm_app_color))
        ImageTint.setColor(viewBinding.ivMainIndex, resources.getColor(R.color.nm_app_black))

        soundPoolPlayer.play(R.raw.btn_tap)
    }

    private fun animateInCalendar() {
        // Set at once, unlike entering a game, so a second back during the exit animation already
        // moves on to the index page.
        pageState = PAGE_STATE_CALENDAR


        // The calendar is notified from the callback passed to exitGame, not immediately.
        viewBinding.gameLayout.exitGame {
            viewBinding.calendarLayout.onGameExit()
        }

        // Returns the bottom bar to its resting position and full opacity, which reverses the
        // enter-game animation.
        viewBinding.rlMainBottom.animate()
            .translationY(0f)
            .alpha(1f)
            .setListener(object : SimpleAnimatorListener {
                override fun

                        onAnimationEnd(
                    animation: Animator?
                ) {
                }
            })
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The navigation bar color setter exists only from Lollipop on, so older versions skip
            // it.
            window.navigationBarColor = Color.parseColor("#ffffff")

        }
        setStatusBarColor(resources.getColor(R.color.nm_app_color))
    }

    private fun animateInIndex() {
        // Same as animateInCalendar, except the index layout is notified through exitGame's
        // callback.
        pageState = PAGE_STATE_INDEX
        viewBinding.gameLayout.exitGame {
            viewBinding.indexLayout.onGameExit()
        }

        viewBinding.rlMainBottom.animate()
            .translationY(0f)
            .alpha(1f)
            .setListener(object : SimpleAnimatorListener {
                override fun

                        onAnimationEnd(
                    animation: Animator?
                ) {

                }
            })
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = Color.parseColor("#ffffff")

        }
    }

    private fun showSettingsDialog() {
        // A fresh dialog is built on each call, with a new SettingsMenuListener attached through
        // setListener2.
        val settingDialog = SettingDialog(this)
        settingDialog.setListener2(SettingsMenuListener()).show()
    }
}
