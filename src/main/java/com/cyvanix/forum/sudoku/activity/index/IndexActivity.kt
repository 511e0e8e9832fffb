/*
 * Builds the home screen: a two-page pager with a tab indicator, a header showing the user's
 * avatar, name, level, rank badge and coins, and a left drawer menu. Login runs through
 * UserHelper, whose callback fills the header and then starts three server syncs: user state, PK
 * analysis and a throttled download of purchased puzzles. The puzzle sync runs on an IO thread,
 * merges server records into the local SQLite table and the PaperUtil store in one transaction,
 * then posts a reload of both pages to the main thread. Header values are cached in AppConfigUtil,
 * so onResume and updateUserStateLocal can repaint from the cache without a request. The pages are
 * added in onLoadData, and every page lookup depends on that order.
 */
package com.cyvanix.forum.sudoku.activity.index

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import app.dialog.EditNameDialog
import app.dialog.LikeTipDialog
import app.dialog.LoginDialog
import app.sudoku.dao.SudokuDao
import com.cyvanix.forum.sudoku.database.obj.SudokuObj
import app.util.BookRedDot
import app.util.tintImage

import com.google.gson.Gson
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.forum.sudoku.activity.AboutActivity
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.activity.AppFragment
import com.cyvanix.forum.sudoku.activity.PrivacyActivity
import com.cyvanix.forum.sudoku.activity.TermActivity
import com.cyvanix.forum.sudoku.activity.ThemeActivity
import com.cyvanix.forum.sudoku.activity.ThemeBgActivity
import com.cyvanix.forum.sudoku.activity.TutorialActivity
import com.cyvanix.forum.sudoku.activity.me.CollectionSudokuActivity
import com.cyvanix.forum.sudoku.activity.me.UserActivity
import com.cyvanix.forum.sudoku.dialog.DayRewardDialog
import com.cyvanix.forum.sudoku.dialog.DayRewardNewDialog
import com.cyvanix.forum.sudoku.dialog.FeedbackDialog
import com.cyvanix.forum.sudoku.info.GameStyleConfigInfo
import com.cyvanix.forum.sudoku.info.RewardResult
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.enums.IndexGameLevelEnum
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.msg.request.NullRequest
import com.cyvanix.forum.sudoku.msg.request.UpdateRequest
import com.cyvanix.forum.sudoku.msg.response.PkAnalysisResponse
import com.cyvanix.forum.sudoku.msg.response.UserConfigResponse
import com.cyvanix.forum.sudoku.msg.response.UserUpdateStateResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.LoopUtil
import com.cyvanix.forum.sudoku.utils.OnLineParameterUtil
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.forum.sudoku.utils.UMengUtil
import com.cyvanix.forum.sudoku.utils.UserHelper
import com.cyvanix.framework.database.TJDataBaseHelper
import com.cyvanix.framework.listener.OnTJDialogListener
import com.cyvanix.framework.tjbase.TJFragmentV4
import com.cyvanix.framework.utils.ImageDownloader
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.RxJavaUtil
import com.cyvanix.framework.utils.Tools
import com.selvinor.easy.union.UnionEasy

import java.util.Locale

import kotlin.math.abs
import kotlin.system.exitProcess

import kotlinx.android.synthetic.main.index_activity_layout.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * 首页活动
 */
class IndexActivity : AppActivity() {
    /**
     * Shared by reference with fragmentAdapter and the indicator adapter, so adding pages here is
     * enough for both to see them after a notify; index 0 must hold the game page and index 1 the
     * Me page.
     */
    val fragmentList = ArrayList<AppFragment>()
    /**
     * Holds the same list object as fragmentList rather than a copy, which is why onLoadData can
     * fill the list after construction.
     */
    val fragmentAdapter = FragmentListAdapter(fragmentList)
    /**
     * Read by position in getTitleView, so it needs one entry for each page in fragmentList; there
     * are two titles for the two pages.
     */
    val titleIdArray = intArrayOf(
        R.string.index_bottom_banner_tag_game,
        R.string.index_bottom_banner_tag_me
    )

    /**
     * Loads avatar URLs into ivHead, both for the full login result and for the cached temp data.
     */
    val imageDownloader = ImageDownloader.getInstance()
    private val dayRewardDialog by lazy {
        DayRewardDialog(this)
    }
    private val userHelper by lazy {
        UserHelper(this)
    }
    private val editNameDialog by lazy {
        EditNameDialog(this)
    }
    /**
     * Takes the activity's adEasy, so the dialog can use the same ad instance that onVideoLoaded
     * and the coin dot check.
     */
    private val rewardDialog by lazy {
        DayRewardNewDialog(this,adEasy)
    }
    private val feedbackDialog by lazy {
        FeedbackDialog(activity)
    }
    /**
     * Created in onInitView, so every path that uses it (head click, LoginDialogListener,
     * onResume) has to run after that.
     */
    private lateinit var loginDialog: LoginDialog
    /**
     * Cleared the first time onResume finds no login, so the login chooser opens on its own at
     * most once per activity instance.
     */
    var canShowFirstLoginDialog = true
    /**
     * Set only by UserLoginCallback.onComplete and cleared by logout; onResume refreshes from the
     * server only while it is true and the user is logged in.
     */
    private var isLoginComplete=false
    /**
     * One animator is shared by every setTextByAnim call, so starting a new coin animation cancels
     * any count still running.
     */
    var valueAnimation: ValueAnimator? = null
    companion object {
        /**
         * Request code for UserActivity; onActivityResult uses it to decide whether the user
         * logged out there.
         */
        const val REQUEST_CODE_USER=1001
    }

    override fun onInitTheme(theme: AppThemeEnum) {

        // The navigator rebuilds its indicator and title views, and the adapter in initIndicator
        // reads appTheme colours when it does, so the tabs take the new theme.
        magicIndicator.navigator.notifyDataSetChanged()
        magicIndicator.setBackgroundColor(theme.indicatorBgColor)
        rlTitle.setBackgroundColor(theme.titleColor)
        setStatusBarColor(theme.titleColor)
        tvName.setTextColor(theme.textTitleColor)
        tvLevel.setTextColor(theme.titleColor)
        tvCoin.setTextColor(theme.textTitleColor)
        ivThemeBg.tintImage(theme.textTitleColor)
        ivMusic.tintImage(theme.textTitleColor)
        tvUserSign.setTextColor(theme.textTitleColor)
        ivMenu.tintImage(theme.textTitleColor)
        ivEdit.tintImage(theme.textTitleColor)
        viewPager.setBackgroundColor(theme.bgColor)
        conUserLayout.setBackgroundColor(theme.titleColor)
        llLeftLayout.setBackgroundColor(theme.menuBg)
        // Only RelativeLayout children of the menu list get the ripple background, and only their
        // direct TextView children are recoloured; rows of other types and nested text are left
        // alone.
        for (i in 0 until llLeftLayout.findViewById<LinearLayoutCompat>(R.id.llMenuList).childCount) {
            val v = llLeftLayout.findViewById<LinearLayoutCompat>(R.id.llMenuList)[i]
            if (v is RelativeLayout) {
                // Dark themes get the deep black ripple and every other theme gets the light one.
                if (theme.isBlack) {
                    v.setBackgroundResource(R.drawable.user_activity_ripple_black_deep)
                } else {
                    v.setBackgroundResource(R.drawable.user_activity_ripple_while)
                }
                for (index in 0 until v.childCount) {
                    val tv = v.getChildAt(index)
                    if (tv is TextView) {
                        tv.setTextColor(theme.textColor)
                    }
                }
            }
        }
        viewLine.setBackgroundColor(theme.menuLineBg)
        viewLine2.setBackgroundColor(theme.menuLineBg)
    }

    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
    }

    override fun onInitView() {
        // The layout must be set first, because every synthetic view reference below reads from
        // it.
        setContentView(R.layout.index_activity_layout)
        viewPager.adapter = fragmentAdapter
        isOnclickTwoExit()
        // Tapping the avatar opens the login chooser when no one is logged in; otherwise it opens
        // UserActivity for a result that onActivityResult checks for a logout.
        ivHead.setOnClickListener {
            // When Tools.cantOnclik() returns true the tap is dropped; every guarded listener in
            // this activity handles it the same way.
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            if(!userHelper.isLoggedIn()){
                loginDialog.showLoginTypes(userHelper.loginTypes)
            }else{
                startActivityForResult(UserActivity::class.java,REQUEST_CODE_USER)
            }
        }
        ivMenu.setOnClickListener {
            drawerLayout.openDrawer(Gravity.LEFT)
        }
        // The header background, the name and the edit icon all forward to the avatar handler, so
        // they share its login check.
        conUserLayout.setOnClickListener {
            ivHead.callOnClick()
        }
        tvName.setOnClickListener {
            ivHead.callOnClick()
        }
        tvCoin.setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            // Requests fresh coin and reward flags while the reward dialog opens; the dialog gets
            // the result later through updateUserStateLocal.
            updateUserState()
            rewardDialog.show()
        }
        ivEdit.setOnClickListener {
            ivHead.callOnClick()
        }
        ivThemeBg.setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            startActivity(ThemeBgActivity::class.java)
            // Marks the red-dot tag as read and hides the dot at once, so it does not come back on
            // the next launch.
            BookRedDot.markTagRead("index_theme_bg_2")
            ivThemeBg.isShowDot = false
        }
        ivMusic.setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            // Reads the stored switch, saves its inverse, and then updates the icon and player to
            // the new state: a stored false becomes true, so the music icon is shown and playback
            // restarts.
            val bgOpen = AppConfigUtil.SETTING_MUSIC_SWITCH.get() as Boolean
            AppConfigUtil.SETTING_MUSIC_SWITCH.set(!bgOpen)
            if (!bgOpen) {
                ivMusic.setImageResource(R.drawable.ic_music)
                mediaPlayer.needsRestart()
            } else {
                ivMusic.setImageResource(R.drawable.ic_music_off)
                mediaPlayer.pause()
            }
        }
        // Sets the first icon from the saved switch without touching the player.
        if (AppConfigUtil.SETTING_MUSIC_SWITCH.get() as Boolean) {
            ivMusic.setImageResource(R.drawable.ic_music)
        } else {
            ivMusic.setImageResource(R.drawable.ic_music_off)
        }
        // The dot shows only while no theme background is saved and the tag is still unread.
        ivThemeBg.isShowDot =
            !(AppConfigUtil.THEME_BG_SAVE.get() as Boolean)
                    && BookRedDot.isTagUnread("index_theme_bg_2")
        initMenuClick()
        dayRewardDialog.setOnTJDialogListener(object : OnTJDialogListener{
            override fun onTJClick(view: View): Int {
                if(view.id==R.id.llVideo){
                    // The rewarded video is offered only while the server flag allows it; a failed
                    // showVideo() is only reported as an analytics event.
                    if((AppConfigUtil.CAN_DAY_REWARD_VIDEO.get() as Boolean)){
                        if(!adEasy.showVideo()){
                            UMengUtil.onEvent(context,"video_reward_click_fail")
                        }
                    }
                }
                return 0
            }
        })
        dayRewardDialog.setListener(object : DayRewardDialog.OnTimeOverListener{
            override fun onTimeOver() {
                updateUserState()
            }

        })
        dayRewardDialog.setOnDismissListener {
            // Closing the dialog refreshes the user state only when the dialog's state is 1.
            if(dayRewardDialog.state==1){
                updateUserState()
            }
        }
        rewardDialog.setOnRefreshListener(object : DayRewardNewDialog.OnRefreshListener{
            override fun onRefresh() {
                updateUserState()
            }
        })
        // The login callback is set before autoLogin(), so a stored login that resolves right away
        // still reaches UserLoginCallback.
        loginDialog= LoginDialog(this)
        loginDialog.setOnTJDialogListener(LoginDialogListener())
        userHelper.setCallback(UserLoginCallback())
        userHelper.autoLogin()
        UnionEasy.initApplication(application)
    }

    /**
     * Maps each login button in LoginDialog to the matching UserHelper login call; the views are
     * told apart by id.
     */
    inner class LoginDialogListener : OnTJDialogListener {
        override fun onTJClick(view: View): Int {
            when (view.id) {
                R.id.tvLoginWeixin -> {
                    // 微信
                    userHelper.loginType1()
                }

                R.id.tvLoginQQ -> {
                    // QQ
                    userHelper.loginType0()
                }

                R.id.tvLoginFacebook -> {
                    // Facebook
                    userHelper.loginType3()
                }
                R.id.tvLoginGoogle -> {
                    // Google
                    userHelper.loginType2()
                }
                R.id.tvLoginFast -> {
                    // FastGo
                    editNameDialog.setOnTJDialogListener(object : OnTJDialogListener {
                        override fun onBtContinueClick(view: View) {
                            // The name is trimmed first, so input made only of spaces counts as
                            // empty: a toast is shown and the login chooser opens again instead of
                            // registering.
                            val userName = editNameDialog.inputText.trim()
                            if (userName.isNotEmpty()) {
                                userHelper.quickRegister(userName)
                            } else {
                                Tools.showToast(getString(R.string.login_username_unempty))
                                loginDialog.showLoginTypes(userHelper.loginTypes)
                            }
                        }
                    })
                    editNameDialog.show()
                }
                R.id.tvLoginOppo->{
                    // oppo
                    userHelper.loginByPlatform()
                }
            }
            return 0
        }
    }
    /**
     * Receives login results from UserHelper; onComplete is the full login and starts the server
     * syncs, while onLoadTempData only repaints the header.
     */
    inner class UserLoginCallback : UserHelper.LoginCallback{
        override fun onComplete(user: UserHelper.UserInfo2) {
            // Setting this first lets onResume refresh from the server on later returns to the
            // screen.
            isLoginComplete=true
            imageDownloader.load(user.getHeadUrl(),ivHead)
            tvName.text = user.getName()
            tvLevel.text = String.format(Locale.getDefault(),getString(R.string.app_level_),user.getLevel())
            tvLevel.visibility = View.VISIBLE
            tvCoin.visibility = View.VISIBLE
            ivUserLevel.visibility = View.VISIBLE
            ivUserLevel.setImageResource(getRankCoinSmall(user.getRank()))
            setTextByAnim(tvCoin,user.getCoin())
            val gameStyleConfig = user.getArg()
            // A missing or empty arg leaves any stored style config as it is; otherwise the JSON
            // is parsed and saved under the user's code in the "game_style_config" book.
            if(!gameStyleConfig.isNullOrEmpty()){
                val configInfo=Gson().fromJson(user.getArg(),GameStyleConfigInfo::class.java)
                PaperUtil("game_style_config").write(user.getCode(),configInfo)
            }
            // These run only after a full login, because each sends a request for the logged-in
            // user.
            resumeConfig()
            updateUserState()
            updatePkAnalysis()
            val likeTip = (AppConfigUtil.CAN_SHOW_LIKE_TIP_DIALOG.get() as Boolean)
            if(likeTip){
                // The flag is cleared before the dialog is shown, so the like tip appears at most
                // once.
                AppConfigUtil.CAN_SHOW_LIKE_TIP_DIALOG.set(false)
                LikeTipDialog(this@IndexActivity).show()
            }
        }

        override fun onLoadTempData(user: UserHelper.UserInfo2) {
            // Repaints the header through the handler instead of changing views directly in the
            // callback.
            handler.post {
                imageDownloader.load(user.getHeadUrl(),ivHead)
                tvName.text = user.getName()
                tvLevel.text = String.format(Locale.getDefault(),getString(R.string.app_level_),user.getLevel())
                tvLevel.visibility = View.VISIBLE
                tvCoin.visibility = View.VISIBLE
                ivUserLevel.visibility = View.VISIBLE
                ivUserLevel.setImageResource(getRankCoinSmall(user.getRank()))
                setTextByAnim(tvCoin,user.getCoin())
            }
        }
    }

    override fun onLoadData() {
        // Adds the game page and then the Me page, the order getGameFragment and getMeFragment
        // rely on, then notifies the adapter and builds the tabs from the filled list.
        fragmentList.add(IndexGameFragment())
        fragmentList.add(IndexMeFragment())
        fragmentAdapter.notifyDataSetChanged()
        initIndicator()
    }

    private fun initIndicator() {
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the two titles across the width of the indicator.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = fragmentList.size

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // Colours are read from appTheme each time the navigator rebuilds, which is what
                // lets onInitTheme retheme the tabs.
                linePagerIndicator.setColors(appTheme.indicatorColor)
                linePagerIndicator.lineHeight = Tools.dpToPx(1f).toFloat()
                linePagerIndicator.startInterpolator = AccelerateInterpolator()
                linePagerIndicator.endInterpolator = DecelerateInterpolator(2.0f);
                linePagerIndicator.mode = 1
                return linePagerIndicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.normalColor = appTheme.textColor
                colorTransitionPagerTitleView.selectedColor = appTheme.indicatorColor
                colorTransitionPagerTitleView.text = getString(titleIdArray[index])
                // A tab tap switches the pager directly; ViewPagerHelper.bind keeps the indicator
                // following the pager's scroll.
                colorTransitionPagerTitleView.setOnClickListener(View.OnClickListener {
                    if (Tools.cantOnclik()) {
                        return@OnClickListener
                    }
                    viewPager.currentItem = index
                })
                return colorTransitionPagerTitleView
            }
        }
        magicIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    /**
     * Serves the shared page list to the pager through the support fragment manager.
     */
    inner class FragmentListAdapter(private val fragments: List<TJFragmentV4>) :
        FragmentStatePagerAdapter(supportFragmentManager) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
        override fun getCount(): Int {
            return fragments.size
        }
        /**
         * Returning POSITION_NONE makes the pager treat every page as changed, so
         * notifyDataSetChanged rebuilds all pages instead of keeping the old ones.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are also passed to UserHelper, which may have requested them during
        // login.
        userHelper.onRequestPermissionsResult(requestCode,permissions,grantResults)
    }

    private fun getGameFragment(): IndexGameFragment {
        // Throws if called before onLoadData has added the pages, because the list is still empty.
        return fragmentList[0] as IndexGameFragment
    }
    private fun getMeFragment(): IndexMeFragment {
        return fragmentList[1] as IndexMeFragment
    }
    private fun getForumFragment(): IndexForumFragment {
        return fragmentList[1] as IndexForumFragment
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every page gets the result first, then UserHelper, which handles results from login
        // flows.
        for(fragment in fragmentList){
            fragment.onActivityResult(requestCode, resultCode, data)
        }
        userHelper.onActivityResult(requestCode,resultCode,data)
        // A successful return from UserActivity either clears the header, when the user logged out
        // there, or reloads the cached user data.
        if(requestCode== REQUEST_CODE_USER){
            if(resultCode== Activity.RESULT_OK){
                if (!userHelper.isLoggedIn()) {
                    logout()
                }else{
                    userHelper.refreshTempData()
                }
            }
        }
    }
    /**
     * 退出登录
     */
    private fun logout(){
        // Puts the header back in its logged-out state and reloads both pages so they drop user
        // data.
        tvLevel.text =""
        tvLevel.visibility = View.INVISIBLE
        tvCoin.visibility = View.GONE
        ivUserLevel.visibility = View.INVISIBLE
        ivEdit.visibility = View.INVISIBLE
        tvUserSign.text = ""
        tvName.text= getString(R.string.index_user_name_def)
        getGameFragment().loadData()
        getMeFragment().loadData()
        ivHead.setImageResource(R.drawable.signin_no)
        ivHead.progress=0f
        // Clearing this stops onResume from sending server refreshes until the next full login.
        isLoginComplete=false
    }
    /**
     * 恢复数据
     */
    private fun resumeConfig() {
        // Runs at most once per 10*60*1000 = 600000 ms (ten minutes) for this key; the check here
        // passes false, and the same key is called again with true only after a sync finishes.
        if(LoopUtil.checkIntervalAndUpdate(LoopUtil.Key.IndexUpdateConfig,10*60*1000L,false)){
            // The sync is incremental: the server is asked only for records newer than the time
            // saved by the last sync.
            val lastTime = AppConfigUtil.SUDOKU_CONFIG_LAST_TIME.get() as Long
            // The stored first-version string is compared as a string; only when it sorts at or
            // before "0.9.21" and the old-user flag is still true is the "config" name requested,
            // and every other case uses "config_v2".
            val configName=if((AppConfigUtil.IS_FIRST_VERSION.get() as String)<="0.9.21"){
                val isFirstOldVersionSkipUpdate = AppConfigUtil.IS_FIRST_OLD_USER_LOAD_CONFIG.get() as Boolean
                if(isFirstOldVersionSkipUpdate){
                    "config"
                }else{
                    "config_v2"
                }
            }else{
                "config_v2"
            }
            val request= UpdateRequest("user",configName,lastTime)
            UIGoHttp.go(request,UserConfigResponse::class.java) { response ->
                RxJavaUtil.runOnIOThread(object : RxJavaUtil.IOTask{
                    // The merge runs on an IO thread because it reads and writes the database and
                    // the paper store for every record.
                    override fun onIOThread() {
                        val paperUtil= PaperUtil(PaperUtil.bookGameConfigName)
                        val db= TJDataBaseHelper.create(activity)
                        val sqLiteDataBase=db.database
                        // All inserts and updates share one transaction; if anything throws before
                        // setTransactionSuccessful, endTransaction in the finally block rolls them
                        // back and the later flag updates are skipped.
                        sqLiteDataBase.beginTransaction()
                        try {
                        var maxUpdateTime = lastTime
                        // Local puzzles are loaded once as a map keyed by code, so each server
                        // record is matched without a query per record.
                        val otherSudoku=SudokuDao.getAllMap()
                        for (info in response.infoList) {
                            val localObject = otherSudoku?.get(info.code) // 本地
                            var config: SudokuConfigInfo? = null
                            val sudoku = info.sudokuInfo
                            // The saved board config wins when the paper store has one for that
                            // code; otherwise a fresh config is built from the puzzle data and
                            // level, taken from the server record or, when it has none, from the
                            // local row.
                            if (sudoku == null) {
                                if (localObject != null) {
                                    if (paperUtil.contains(localObject.code)) {
                                        config = paperUtil.read(localObject.code) as SudokuConfigInfo
                                    } else {
                                        config = SudokuConfigInfo(localObject.data, localObject.level)
                                    }
                                }
                            } else {
                                if (paperUtil.contains(sudoku.code)) {
                                    config = paperUtil.read(sudoku.code) as SudokuConfigInfo
                                } else {
                                    config = SudokuConfigInfo(sudoku.data, sudoku.level)
                                }
                            }
                            // With no server puzzle and no local row there is no config, and the
                            // database step below also skips this record.
                            if (config != null) {
                                config.code = info.code
                                config.setUserData(Gson().fromJson(info.data, Array<IntArray>::class.java))
                                config.isComplete = info.isComplete
                                val isComplete = config.isComplete
                                config.isBegin = true
                                config.isRootAnswer = info.isRootAnswer
                                config.isRootReplay = info.isRootReplay
                                config.beginTime=info.beginTime
                                config.createTime = info.createTime
                                // A finished puzzle keeps the server completion time as its end
                                // time; an unfinished one gets 0.
                                if(isComplete){
                                    config.endTime=info.completeTime
                                }else{
                                    config.endTime=0
                                }
                                // Tracks the newest positive createTime above the saved time: with
                                // a saved 1000 and records created at 1500 and 1200, 1500 becomes
                                // the next start point.
                                if(config.createTime>0&& config.createTime>maxUpdateTime){
                                    maxUpdateTime= config.createTime
                                }
                                paperUtil.write(config.code, config)
                            }
                            // A puzzle the device does not know is inserted as bought; a record
                            // without puzzle data cannot be inserted and is skipped.
                            if(localObject==null){
                                // 本地没有的插入数据库
                                val simpleSudoku=info.sudokuInfo ?: continue
                                val sudokuObj= SudokuObj()
                                sudokuObj.code = simpleSudoku.code
                                sudokuObj.data = simpleSudoku.data
                                sudokuObj.level = simpleSudoku.level
                                sudokuObj.lockType = simpleSudoku.lockType
                                // This false is overwritten a few lines down by the server's
                                // completion flag.
                                sudokuObj.isFinish=false
                                sudokuObj.showAt = simpleSudoku.showAt
                                sudokuObj.price = simpleSudoku.price
                                sudokuObj.type = simpleSudoku.type
                                sudokuObj.createAt=System.currentTimeMillis()
                                sudokuObj.buyAt=info.createTime
                                sudokuObj.isFinish=info.isComplete
                                sudokuObj.isBuy=true
                                SudokuDao.insertSudoku(sudokuObj)
                            }else{
                                // 已购买且已完成的无需处理
                                if(localObject.isFinish&&localObject.isBuy){
                                    continue
                                }
                                localObject.isFinish=info.isComplete
                                localObject.buyAt = info.createTime
                                localObject.isBuy = true
                                info.sudokuInfo?.let {
                                    localObject.type=it.type
                                }
                                SudokuDao.updateSudoku(localObject)
                            }
                        }
                        // Saved only inside the transaction block, so a failed merge keeps the old
                        // time and the next sync asks for the same records again.
                        AppConfigUtil.SUDOKU_CONFIG_LAST_TIME.set(maxUpdateTime)
                        sqLiteDataBase.setTransactionSuccessful()
                        } finally {
                        sqLiteDataBase.endTransaction()
                        }
                        // Page reloads touch views, so they are posted to the main thread after
                        // the transaction has ended.
                        handler.post {
                            getGameFragment().loadData()
                            getMeFragment().loadData()
                        }
                        LoopUtil.checkIntervalAndUpdate(LoopUtil.Key.IndexUpdateConfig,10*60*1000L,true)
                        // After one full sync the old-user flag is off, so later syncs of older
                        // installs also request "config_v2".
                        AppConfigUtil.IS_FIRST_OLD_USER_LOAD_CONFIG.set(false)
                    }
                })
            }
        }
    }

    /**
     * Counts the shown number up or down to value: the start comes from the view's current text,
     * or 0 when that text is not a plain integer.
     */
    private fun setTextByAnim(tv:TextView,value:Int) {
        var now/*显示数值*/ = 0
        try {
            now = tv.text.toString().toInt()
        } catch (e: Exception) {
        }
        valueAnimation?.cancel()
        valueAnimation = ValueAnimator.ofInt(now, value)
        // A change of more than 1000 runs 1580 ms, anything smaller 1080 ms: text "500" going to
        // 2000 differs by 1500, so it takes 1580 ms after the 580 ms start delay.
        valueAnimation!!.duration=if(abs(value-now)>1000) 1580 else 1080
        valueAnimation!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener{
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val num = animation.animatedValue as Int
                tv.text = num.toString()
            }
        })
        valueAnimation!!.startDelay=580
        valueAnimation!!.start()
    }

    /**
     * Maps a rank value to its small badge; NEW and any value not listed keep the level 1 badge.
     */
    private fun getRankCoinSmall(rank: Int): Int {
        var coinSmall: Int = R.drawable.ic_level_1_s
        when (rank) {
            IndexGameLevelEnum.NEW.level -> {
            }
            IndexGameLevelEnum.NOVICE.level -> {
                coinSmall =R.drawable.ic_level_2_s
            }
            IndexGameLevelEnum.INTERMEDIATE.level -> {
                coinSmall =R.drawable.ic_level_3_s
            }
            IndexGameLevelEnum.ADVANCED.level -> {
                coinSmall =R.drawable.ic_level_4_s
            }
            IndexGameLevelEnum.MASTER.level -> {
                coinSmall =R.drawable.ic_level_5_s
            }
            IndexGameLevelEnum.EXPERT.level -> {
                coinSmall =R.drawable.ic_level_6_s
            }
        }
        return coinSmall
    }

    override fun onResume() {
        super.onResume()
        LogUtil.i("onResume:isLoginComplete=${isLoginComplete}")
        // A fully logged-in user gets a server refresh only when at least 5*1000 ms (five seconds)
        // have passed for this key; quicker returns repaint from the cached values.
        if (userHelper.isLoggedIn()&&isLoginComplete) {
            if(LoopUtil.isIntervalElapsed(LoopUtil.Key.UserUpdateState,5*1000L)){
                updateUserState()
                updatePkAnalysis()
                OnLineParameterUtil.fetchParameters()
            }else{
                updateUserStateLocal(null)
            }
        } else if(!userHelper.isLoggedIn()&&canShowFirstLoginDialog){
            canShowFirstLoginDialog=false
            loginDialog.showLoginTypes(userHelper.loginTypes)
        }
    }

    private fun updatePkAnalysis() {
        val request = NullRequest("user","analysis")
        // Only the first info item, if there is one, is passed to the Me page; an empty response
        // changes nothing.
        UIGoHttp.go(request,PkAnalysisResponse::class.java,true) { response ->
            response.getInfoFirst()?.let {info->
                getMeFragment().updatePkAnalysis(info)
            }
        }
    }

    private fun updateUserState() {
        val request = NullRequest("user","update_state")
        UIGoHttp.go(request, UserUpdateStateResponse::class.java) { response ->
            val info = response.infoFirst
            // Caches every field first, so updateUserStateLocal and later resumes can read them
            // without a request.
            info?.let {
                AppConfigUtil.USER_LEVEL.set(info.level)
                val rank = info.rank
                val localRank = AppConfigUtil.USER_RANK.get()
                // A stored rank that is missing or not an Int counts as changed, so the game page
                // reloads whenever the rank has to be stored.
                if(localRank !is Int||rank!=localRank){
                    AppConfigUtil.USER_RANK.set(info.rank)
                    getGameFragment().loadData()
                }
                AppConfigUtil.USER_PK_TICKET.set(info.pkTicket)
                AppConfigUtil.USER_COIN.set(info.coin)
                AppConfigUtil.CAN_DAY_REWARD.set(info.canDayRewardNewFree)
                AppConfigUtil.CAN_DAY_REWARD_VIDEO.set(info.canDayRewardNewVideo)
                handler.post {
                    // The avatar ring shows the fraction of experience toward the next level:
                    // expNow 30 of expNext 120 gives 0.25.
                    ivHead.progress=info.expNow.toFloat()/info.expNext
                }
            }
            // Runs even when the response had no info, so the header is still repainted from the
            // cache, without reward data.
            updateUserStateLocal(info?.rewardResult)
        }
    }
    /**
     * Repaints the header from the values cached in AppConfigUtil and, when a reward result is
     * given, passes it to both reward dialogs.
     */
    private fun updateUserStateLocal(rewardResult: RewardResult?){
        tvLevel.text = String.format(Locale.getDefault(),
            getString(R.string.app_level_), AppConfigUtil.USER_LEVEL.get())
        val userProfile = AppConfigUtil.USER_INFO.get() as String?
        if(userProfile.isNullOrEmpty()){
            tvUserSign.text = getString(R.string.list_no_data_tip)
        }else{
            tvUserSign.text = userProfile
        }
        setTextByAnim(tvCoin,AppConfigUtil.USER_COIN.get() as Int)
        ivUserLevel.visibility = View.VISIBLE
        ivUserLevel.setImageResource(getRankCoinSmall(AppConfigUtil.USER_RANK.get() as Int))
        // The coin dot needs fewer than 10000 coins and then either a free daily reward or an
        // allowed and loaded video: 9000 coins with only the free reward shows it, and 12000 coins
        // never does.
        tvCoin.showDot= (AppConfigUtil.USER_COIN.get() as Int)<10000&&(AppConfigUtil.CAN_DAY_REWARD_VIDEO.get() as Boolean
                &&adEasy.hasVideo()|| AppConfigUtil.CAN_DAY_REWARD.get() as Boolean)
        ivEdit.visibility = View.VISIBLE
        rewardResult?.let {
            dayRewardDialog.refreshView(rewardResult)
            rewardDialog.showReward(rewardResult,(AppConfigUtil.USER_COIN.get() as Int))
        }
        (fragmentList[0] as IndexGameFragment).notifyItemChanged(1)
    }
    /**
     * A newly loaded video can make the video reward available, so the dialog and the coin dot are
     * checked again.
     */
    override fun onVideoLoaded() {
        super.onVideoLoaded()
        dayRewardDialog.refreshView(null)
        tvCoin.showDot= (AppConfigUtil.USER_COIN.get() as Int)<10000&&(AppConfigUtil.CAN_DAY_REWARD_VIDEO.get() as Boolean
                &&adEasy.hasVideo()|| AppConfigUtil.CAN_DAY_REWARD.get() as Boolean)
    }
    private fun initMenuClick() {
        rlReply.setOnClickListener { }
        // Each menu row opens its screen or dialog behind the same click guard as the header.
        rlCollection.setOnClickListener {
            if (Tools.cantOnclik()){
                return@setOnClickListener
            }
            startActivity(CollectionSudokuActivity::class.java)
        }
        rlTheme.setOnClickListener {
            if (Tools.cantOnclik()){
                return@setOnClickListener
            }
            startActivity(ThemeActivity::class.java)
        }
        rlRate.setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            IndexMeFragment.rate(activity)
        }
        rlTutorial.setOnClickListener {
            if(Tools.cantOnclik()){
                return@setOnClickListener
            }
            startActivity(TutorialActivity::class.java)
        }
        rlPrivacy.setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            startActivity(PrivacyActivity::class.java)
        }
        rlTerm.setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            startActivity(TermActivity::class.java)
        }
        rlFeedback.setOnClickListener {
            if(Tools.cantOnclik()){
                return@setOnClickListener
            }
            feedbackDialog.showWithTip(getString(R.string.feedback_content_1),"主动反馈")
        }
        rlAbout.setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            startActivity(AboutActivity::class.java)
        }
        rlExit.setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            finish()
        }
        // The offline-game row is shown only when UnionEasy reports the "oppo_game_offline" union,
        // and hidden otherwise.
        if(UnionEasy.containsUnion("oppo_game_offline")){
            rlOppoGame.visibility = View.VISIBLE
            rlOppoGame.setOnClickListener { }
        }else{
            rlOppoGame.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // Back first closes an open drawer and does nothing else.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT)
            return
        }
        // When UnionEasy shows its own exit dialog it returns true and the activity finishes only
        // if the dialog's callback gets true; when it returns false the default back handling
        // runs.
        if (!UnionEasy.callExitAppDialog(this) {
                if(it){
                    finish()
                }
            }) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialogs are released before the process is ended, because nothing after the exit
        // call runs.
        dayRewardDialog.destroy()
        rewardDialog.destroy()
        loginDialog.destroy()
        feedbackDialog.destroy()
        // Ends the whole app process, so leaving the home screen also ends every other part of the
        // app.
        android.os.Process.killProcess(android.os.Process.myPid())
        exitProcess(0)
    }
}
