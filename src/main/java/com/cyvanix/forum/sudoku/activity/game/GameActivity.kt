/*
 * Runs one Sudoku puzzle screen: onInitValues rebuilds the puzzle state (configInfo) from the
 * intent extras or from the copy saved locally under the puzzle code, and onInitView hands it to
 * SudokuView. Starting a puzzle costs coins: onBeginClick asks the server, then starts the board
 * timer. SudokuView reports back through SudokuListener, while both keyboards push digits into it.
 * Progress goes to the server and local storage on every onPause. On completion, saveGameProgress
 * submits the result, uploads the step list and then opens the result dialog. configInfo is
 * lateinit, so onInitValues must run before any method that reads it.
 */
package com.cyvanix.forum.sudoku.activity.game

import android.animation.Animator
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import app.dialog4.CompleteDialog
import app.dialog4.RetryDialog
import app.dialog4.RootAnswerDialog
import app.dialog4.RootReplayDialog
import app.dialog4.ShareDialog
import app.dialog4.SwitchDialog2
import app.util.AppUtils
import com.selvinor.adeasy.base.info.ADInfo as AdInfo
import com.cyvanix.forum.sudoku.utils.OnLineParameterUtil as ConfigFlags
import com.google.gson.Gson
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.activity.CommentSuActivity
import com.cyvanix.forum.sudoku.activity.ThemeBgActivity
import com.cyvanix.forum.sudoku.activity.rank.RankCodeActivity
import com.cyvanix.forum.sudoku.dialog.DayRewardNewDialog
import com.cyvanix.forum.sudoku.dialog.FeedbackDialog
import com.cyvanix.forum.sudoku.dialog.GameNoadsDialog
import com.cyvanix.forum.sudoku.info.GameStyleConfigInfo
import com.cyvanix.forum.sudoku.info.SudokuInfo
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.enums.ChannelEnum
import com.cyvanix.forum.sudoku.info.enums.RankThemeEnum
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.msg.request.CodeRequest
import com.cyvanix.forum.sudoku.msg.request.CollectionRequest
import com.cyvanix.forum.sudoku.msg.request.NullRequest
import com.cyvanix.forum.sudoku.msg.request.ReplayRequest
import com.cyvanix.forum.sudoku.msg.request.SudokuBeginSudokuRequest
import com.cyvanix.forum.sudoku.msg.request.SudokuCompleteRequest
import com.cyvanix.forum.sudoku.msg.request.SudokuUpdateStepRequest
import com.cyvanix.forum.sudoku.msg.request.SudokuUpdateSudokuRequest
import com.cyvanix.forum.sudoku.msg.response.BaseResponse
import com.cyvanix.forum.sudoku.msg.response.CompleteResultResponse
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.msg.response.UserConfigResponse
import com.cyvanix.forum.sudoku.msg.response.UserUpdateStateResponse
import com.cyvanix.forum.sudoku.ui.DialogNumKeyboardView
import com.cyvanix.forum.sudoku.ui.GameStateLayout
import com.cyvanix.forum.sudoku.ui.ImageRedDotView
import com.cyvanix.forum.sudoku.ui.ImageTipView
import com.cyvanix.forum.sudoku.ui.NumKeyboardView
import com.cyvanix.forum.sudoku.ui.SudokuView
import com.cyvanix.forum.sudoku.ui.TouchAnimView
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import app.util.BookRedDot
import com.cyvanix.forum.sudoku.utils.OnLineParameterUtil as ConfigSwitchUtil
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.forum.sudoku.utils.ParameterKey
import com.cyvanix.forum.sudoku.utils.ShareUtil
import com.cyvanix.framework.utils.ConstantUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.forum.sudoku.utils.UMengUtil
import app.util.clearListener
import app.util.viewAnimatorOnEnd
import app.util.tintImage as tint
import com.cyvanix.framework.listener.OnTJDialogListener
import com.cyvanix.framework.listener.TJAnimatorListener
import com.cyvanix.framework.ui.ImageTipView as TJImageTipView
import com.cyvanix.framework.utils.FileUtil
import com.cyvanix.framework.utils.ImageUtil
import com.cyvanix.framework.utils.Tools
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild
import com.zyao89.view.zloading.ZLoadingView

import app.buildinfo.BuildConfig
import app.sudoku.dao.SudokuDao
import com.cyvanix.forum.sudoku.info.enums.IndexGameLevelEnum
import com.cyvanix.forum.sudoku.info.ui.GameStepDefInfo

import java.util.Locale

/**
 * Relies on members inherited from AppActivity that are not declared here: adEasy for ads,
 * appTheme for colours, handler for delayed posts, and activity/context for analytics and strings.
 */
class GameActivity :AppActivity(){

    companion object{
        const val UPDATE_ITEM_ACTION = "cyvanix_update_item"
        /**
         * Keys and values are matched by position, so "type" and "price" must stay in the same
         * order in both lists. onInitValues reads the same keys back.
         */
        fun toActivity(activity: AppActivity,code:String,data:String,level:Int,title:String, lockType:Int, price:Int, type:String = "update",titleColor:Int){
            activity.startActivity(GameActivity::class.java,arrayOf("code","data","level","title","lockType","type","price","titleColor"),code,data,level,title,lockType,type,price,titleColor)
        }
    }
    
    /**
     * Puzzle code. It is the key for the local store and the share image file name, the extra on
     * the update broadcast, and the code sent in every server request.
     */
    private lateinit var code:String
    private lateinit var title:String
    private var lockType = 0
    private var price = 0
    private var titleColor = 0
    private var menuShown = false
    /**
     * onInitValues replaces this with the "type" extra, or with an empty string when the extra is
     * missing. It selects the request code in onBeginClick and the tip UI in initTipState, and it
     * is passed to SudokuView.setData.
     */
    private var type = "update"
    /**
     * Shared puzzle state (begin, complete and end times, user data, step list, root flags). The
     * board view, the save path and every menu decision all read this one object.
     */
    private lateinit var configInfo:SudokuConfigInfo
    /**
     * Reloaded from styleStore on every onResume, keyed by the current user code. It drives
     * keyboard mode, keep-screen-on and the touch animation.
     */
    private var styleConfig:GameStyleConfigInfo = GameStyleConfigInfo()
    private val styleStore by lazy {
        PaperUtil("game_style_config")
    }
    /**
     * Local store of SudokuConfigInfo objects keyed by puzzle code. Both onInitValues and
     * saveGameProgress use it.
     */
    private val paperUtil by lazy {
        PaperUtil(PaperUtil.bookGameConfigName)
    }
    /**
     * The dialogs are created lazily on first use. onDestroy calls destroy on all eight, which
     * forces creation of any dialog the user never opened.
     */
    private val tipDialog by lazy {
        CompleteDialog(this)
    }
    private val buyDialog by lazy {
        RetryDialog(this)
    }
    private val cleanDialog by lazy {
        SwitchDialog2(this)
    }
    private val feedbackDialog by lazy {
        FeedbackDialog(this)
    }
    private val rootAnswerDialog by lazy {
        RootAnswerDialog(this)
    }

    private val replayDialog by lazy {
        RootReplayDialog(this)
    }

    /**
     * Opened whenever the server answers "no_money" (begin, root answer, completion) and from the
     * result dialog's video button.
     */
    private val rewardDialog by lazy {
        DayRewardNewDialog(this, adEasy)
    }
    private val shareDialog by lazy {
        ShareDialog(this)
    }

    /**
     * Leaves the screen without saving directly. Saving happens in onPause, which the system runs
     * as the activity finishes.
     */
    private fun onBackClick(view: View?) {
        if (Tools.cantOnclik()) {
            return
        }
        finishActivity()
    }

    /**
     * Clears the dot on the icon now and marks the tag read, so onInitView shows no dot on later
     * visits.
     */
    private fun onThemeClick(view: View?) {
        if (Tools.cantOnclik()) {
            return
        }
        findViewById<ImageRedDotView>(R.id.ivThemeBg).isShowDot = false
        BookRedDot.markTagRead("game_theme_v1")
        startActivity(ThemeBgActivity::class.java)
    }

    /**
     * Sharing is offered only after the puzzle has begun. The menu closes either way. The image
     * itself is built in the share dialog's onShow (see initShareDialog).
     */
    private fun onShareClick(view: View?) {
        if (Tools.cantOnclik()) {
            return
        }
        if(configInfo.isBegin){
            shareDialog.show()
        }
        hideMenu()
    }

    /**
     * Forwards to the title bar settings icon, so the click guard and the red-dot clearing in
     * onSettingIconClick run for the menu entry as well.
     */
    private fun onSettingClick(view: View?) {
        hideMenu()
        findViewById<ImageRedDotView>(R.id.ivSetting).callOnClick()
    }

    private fun onRankClick(view: View?) {
        RankCodeActivity.go(this,code,title, RankThemeEnum.getRankColor(configInfo.level))
    }

    /**
     * Pays for and starts the puzzle. The button is disabled and shows a loading text until a
     * response arrives. A successful response with infoFirst starts the board timer from the
     * server time, hides the begin bar and refreshes coins. A success without infoFirst, or any
     * failure, re-enables the button with the price.
     */
    private fun onBeginClick(view: View?) {
        if (Tools.cantOnclik()) {
            return
        }
        MobclickAgent.onEvent(activity, "__cust_event_5")

        val request = SudokuBeginSudokuRequest()
        // Only these four types set the "sudoku" request code. Any other type keeps whatever
        // default SudokuBeginSudokuRequest has.
        if(type == "update" || type == "level" || type == "cha" || type == "share"){
            request.requestCode = "sudoku"
        }
        val info = request.Info()
        info.code = code
        info.lockType = lockType
        findViewById<TextView>(R.id.tvBegin).isClickable = false
        findViewById<TextView>(R.id.tvBegin).setText(R.string.game_begin_loading)
        request.setInfoFirst(info)
        UIGoHttp.go(request, CompleteResultResponse::class.java,{ it: CompleteResultResponse ->
            val infoFirst = it.infoFirst
            if(infoFirst != null){
                // Analytics payload that uses the puzzle code as both order id and item, with a
                // fixed amount of "1".
                val map2: MutableMap<String, Any> = LinkedHashMap()
                map2["userid"] = AppConfigUtil.USER_CODE.get().toString()
                map2["orderid"] = code
                map2["item"] = code
                map2["amount"] = "1"
                MobclickAgent.onEventObject(UMSLEnvelopeBuild.mContext, "__submit_payment", map2)
                findViewById<SudokuView>(R.id.sudokuView).begin(infoFirst.time)
                findViewById<LinearLayoutCompat>(R.id.llBegin).visibility = View.GONE
                refreshUserState()
                UMengUtil.onEvent(this,"res_play", mapOf("code" to code))
            }else{
                findViewById<TextView>(R.id.tvBegin).isClickable = true
                findViewById<TextView>(R.id.tvBegin).setText(price.toString())
            }
        },{ it: CompleteResultResponse? ->
            findViewById<TextView>(R.id.tvBegin).isClickable = true
            findViewById<TextView>(R.id.tvBegin).setText(price.toString())
            // A "no_money" failure refreshes the coin balance first, so the reward dialog opens
            // with current numbers.
            if(it?.resultCode == "no_money"){
                refreshUserState()
                rewardDialog.show()
            }
        })
    }

    /**
     * Buys the full solution. This is offered only while the puzzle is begun and not yet complete.
     * On a confirmed and successful root_complete request, isRootAnswer is set before autoSolve,
     * so a later submitComplete reports that the answer was bought. The menu closes in every case
     * once the click guard passes.
     */
    private fun onAnswerClick(view: View?) {
        if (Tools.cantOnclik()) {
            return
        }
        if(configInfo.isBegin){
            if(!configInfo.isComplete){
                val map = mapOf("code" to code)
                UMengUtil.onEvent(this,"root_answer",map)
                rootAnswerDialog.setOnTJDialogListener(object : OnTJDialogListener {
                    override fun onBtContinueClick(view: View) {
                        val request = CodeRequest(configInfo.code,"sudoku","root_complete")
                        UIGoHttp.go(request, NullResponse::class.java,{
                            configInfo.isRootAnswer = true
                            findViewById<SudokuView>(R.id.sudokuView).autoSolve()
                        },{ response: NullResponse? ->
                            if(response?.resultCode == "no_money"){
                                rewardDialog.show()
                            }
                        })
                    }
                })
                rootAnswerDialog.show()
            }
        }
        hideMenu()
    }


    /**
     * Replays a completed puzzle for half the price, using integer division: price 30 asks 15
     * coins, price 25 asks 12. On success the board restarts from the server's beginTime, or from
     * now when none is returned, and the menu entries are recomputed. The replay-buy event is sent
     * as soon as the request is made, before any response.
     */
    private fun onReplayClick(view: View?) {
        if (Tools.cantOnclik()) {
            return
        }
        if(configInfo.isComplete){
            UMengUtil.onEvent(this,"game_more_replay_click")
            replayDialog.setOnTJDialogListener(object : OnTJDialogListener {
                override fun onBtContinueClick(view: View) {
                    val request = ReplayRequest()
                    val info = request.Info()
                    info.code = code
                    request.setInfoFirst(info)
                    UIGoHttp.go(request, UserConfigResponse::class.java,{
                        findViewById<SudokuView>(R.id.sudokuView).replay(it.infoFirst?.beginTime ?: System.currentTimeMillis())
                        updateMenuVisibility()
                    })
                    UMengUtil.onEvent(activity,"game_more_replay_buy")
                }
            })
            replayDialog.showWithCoins(price / 2)
        }
        hideMenu()
    }


    private fun onMenuClick(view: View?) {
        toggleMenu()
    }

    private fun onMenuBgClick(view: View?) {
        hideMenu()
    }

    /**
     * Clearing the board is prepared only for a begun, unfinished puzzle. The dialog's continue
     * callback clears the board and shows a toast.
     */
    private fun onCleanClick(view: View?) {
        if (Tools.cantOnclik()) {
            return
        }
        hideMenu()
        if(configInfo.isBegin){
            if(!configInfo.isComplete){
                cleanDialog.setOnTJDialogListener(object : OnTJDialogListener{
                    override fun onBtContinueClick(view: View) {
                        UMengUtil.onEvent(activity,"game_more_clean_click")
                        AppUtils.showToast("操作成功")
                        findViewById<SudokuView>(R.id.sudokuView).clean()
                    }
                })
                cleanDialog.setTwoTexts(R.string.dialog_clean_tip,R.string.dialog_clean_continue)
            }
        }
    }

    private fun onCommentClick(view: View?) {
        if (Tools.cantOnclik()) {
            return
        }
        CommentSuActivity.toActivity(this,code)
    }

    private fun onSettingIconClick(view: View?) {
        if (Tools.cantOnclik()) {
            return
        }
        GameSettingActivity.go(this,RankThemeEnum.getRankColor(configInfo.level))
        BookRedDot.markTagRead("game_setting_icon_v4")
        findViewById<ImageRedDotView>(R.id.ivSetting).isShowDot = false
    }

    /**
     * Adds the puzzle to the user's collection (type 0 with this code) and toasts the outcome
     * either way.
     */
    private fun onCollectionClick(view: View?) {
        if (Tools.cantOnclik()) {
            return
        }
        val request = CollectionRequest()
        val info = request.Info()
        info.type = 0
        info.dataCode = code
        request.setInfoFirst(info)
        UIGoHttp.go(request, BaseResponse::class.java,{
            AppUtils.showToast(getString(R.string.success))
        },{
            AppUtils.showToast(getString(R.string.fail))
        })
    }

    /**
     * Sends the step history as JSON. The callback `a` runs on both success and failure, so the
     * completion flow in submitComplete goes on even when this upload fails.
     */
    private fun uploadStep(a: () -> Unit){
        val request = SudokuUpdateStepRequest()
        val info = request.Info()
        info.code = code
        info.stepDef = Gson().toJson(configInfo.stepDefInfoList)
        request.setInfoFirst(info)
        UIGoHttp.go(request, NullResponse::class.java,{ a() },{ a() })
    }


    /**
     * Flips the stored number-mode flag. setNumMode persists the new value and pushes it to the
     * board and the keyboard.
     */
    private fun onNumModeClick(view: View?) {
        setNumMode(!(AppConfigUtil.GAME_CONFIG_IS_NUM_TINT.get() as Boolean))
    }

    /**
     * Toggles note (sign) mode on the board. The icon is tinted with the app colour while the mode
     * is on and with the theme text colour otherwise.
     */
    private fun onSignClick(view: View?) {
        findViewById<SudokuView>(R.id.sudokuView).setSignMod(!findViewById<SudokuView>(R.id.sudokuView).isSignMod())
        findViewById<ImageTipView>(R.id.ivFunSing).tint(
                if (findViewById<SudokuView>(R.id.sudokuView).isSignMod()) resources.getColor(R.color.app_color)
                else appTheme.textColor
        )
    }

    /**
     * Marks the banner red-dot tag read before opening the no-ads dialog, so initFunctionButtons
     * shows no dot next time.
     */
    private fun onNoAdsClick(view: View?) {
        if (Tools.cantOnclik()) {
            return
        }
        BookRedDot.markTagRead("game_banner_noads")
        findViewById<ImageRedDotView>(R.id.ivNoads).isShowDot = false
        GameNoadsDialog(this, adEasy).show()
    }

    /**
     * Undo, then re-derive both icons from the board: full alpha when the action is still
     * possible, 0.5 when not.
     */
    private fun updateBackState(view: View?) {
        findViewById<SudokuView>(R.id.sudokuView).undo()
        if(findViewById<SudokuView>(R.id.sudokuView).canBack()){
            findViewById<ImageTipView>(R.id.ivFunBack).setAlpha(1f)
        }else{
            findViewById<ImageTipView>(R.id.ivFunBack).setAlpha(0.5f)
        }
        if(findViewById<SudokuView>(R.id.sudokuView).canReset()){
            findViewById<ImageTipView>(R.id.ivFunReset).setAlpha(1f)
        }else{
            findViewById<ImageTipView>(R.id.ivFunReset).setAlpha(0.5f)
        }
    }

    /**
     * reset() returns a count, and a value above zero keeps the reset icon at full alpha. The back
     * icon is then re-read, because a reset can change what undo has left.
     */
    private fun updateResetState(view: View?) {
        if(findViewById<SudokuView>(R.id.sudokuView).reset() > 0){
            findViewById<ImageTipView>(R.id.ivFunReset).setAlpha(1f)
        }else{
            findViewById<ImageTipView>(R.id.ivFunReset).setAlpha(0.5f)
        }
        if(findViewById<SudokuView>(R.id.sudokuView).canBack()){
            findViewById<ImageTipView>(R.id.ivFunBack).setAlpha(1f)
        }else{
            findViewById<ImageTipView>(R.id.ivFunBack).setAlpha(0.5f)
        }
    }

    /**
     * Places the hint one view height below its slot, then after 1.5 s slides it up while fading
     * in. When that ends, it waits 5.8 s and slides it back down while fading out. The second
     * animation sets its listener to null, so the cycle runs only once.
     */
    private fun animateTipIn() {
        // Reads height, so it needs a laid-out view. initTipState calls this through post for that
        // reason.
        findViewById<TextView>(R.id.tvTip).translationY = findViewById<TextView>(R.id.tvTip).height.toFloat()
        findViewById<TextView>(R.id.tvTip).animate().setStartDelay(1500).translationY(0f).alpha(1f)
            .setListener(object : TJAnimatorListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    findViewById<TextView>(R.id.tvTip).animate().setStartDelay(5800)
                        .translationY(findViewById<TextView>(R.id.tvTip).height.toFloat()).alpha(0f)
                        .setListener(null)
                }
            })
    }

    /**
     * GAME_TIP_COUNT holds the remaining tips. Above zero, the click toggles tip mode, but only on
     * a begun, unfinished puzzle; SudokuListener.onTip spends the tip when a cell is chosen. At
     * zero, a rewarded video is offered when one is available.
     */
    private fun onTipClick(view: View?) {
        val integer = AppConfigUtil.GAME_TIP_COUNT.get() as Int
        if(integer > 0){
            if(integer == 1) {
                ignoreAdResult(adEasy.showVideo())
            }
            // Tip mode also shows a banner asking the player to pick a cell. Leaving tip mode
            // restores the theme tint and hides the banner.
            if(!configInfo.isComplete){
                if(configInfo.isBegin){
                    val tipMode = !findViewById<SudokuView>(R.id.sudokuView).tipMode
                    findViewById<SudokuView>(R.id.sudokuView).tipMode = tipMode
                    findViewById<ImageTipView>(R.id.ivFunTip).isSelected = tipMode
                    if(tipMode){
                        findViewById<ImageTipView>(R.id.ivFunTip).tint(resources.getColor(R.color.app_color))
                        findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvTip).alpha = 1f
                        findViewById<TextView>(R.id.tvTip).text = "已进入提示模式，请选择想要查看答案的方块"
                    }else{
                        findViewById<ImageTipView>(R.id.ivFunTip).tint(appTheme.textColor)
                        findViewById<TextView>(R.id.tvTip).visibility = View.GONE
                        findViewById<TextView>(R.id.tvTip).alpha = 0f
                    }
                }
            }
        }else{
            onTipAdResult(adEasy.hasVideo())
        }
    }

    /**
     * Plays the rewarded video only when hasVideo reported one. The callback decides whether tips
     * are granted.
     */
    private fun onTipAdResult(result: Boolean) {
        if(result){
            adEasy.showVideo { info, b ->
                onTipRewarded(info, b)
            }
        }
    }

    private fun ignoreAdResult(result: Boolean) {
    }

    /**
     * A finished reward sets the tip count to 2, replacing the old value rather than adding to it.
     * runOnUiThread makes the icon update run on the main thread whichever thread the ad callback
     * arrives on.
     */
    private fun onTipRewarded(info: AdInfo?, result: Boolean) {
        if(result){
            UMengUtil.onEvent(this, "sudoku_tip_reward", mapOf("code" to configInfo.code, "data" to "reward"))
            AppConfigUtil.GAME_TIP_COUNT.set(2)
            runOnUiThread{
                refreshTipCount()
            }
        }
    }

    /**
     * Shows the raw number. Unlike initTipState and onTip, it never shows "AD", which is fine here
     * because it is only called after the count is set to 2.
     */
    private fun refreshTipCount() {
        findViewById<ImageTipView>(R.id.ivFunTip).text = AppConfigUtil.GAME_TIP_COUNT.get().toString()
    }

    private fun onStateClick(view: View?) {
    }

    /**
     * Tapping outside the board clears the selected cell.
     */
    private fun onTouchBgClick(view: View?) {
        findViewById<SudokuView>(R.id.sudokuView).clearChoose()
    }



    private fun finishActivity(){
        finish()
    }

    /**
     * Runs `a` exactly once. When the remote flag (default false) allows it, an interstitial is
     * tried. If showInterstitial reports nothing was shown, `a` runs at once; otherwise it runs
     * from the ad's callback through runAfterAd.
     */
    private fun showInsAdOrRun(a:()->Unit){
        if(ConfigFlags.getBoolean("can_show_sudoku_ins",false)){
            if(!adEasy.showInterstitial {
                    runAfterAd(a,it)
                }){
                a.invoke()
            }
        }else{
            a.invoke()
        }
    }

    private fun runAfterAd(a:()->Unit,adInfo: AdInfo?){
        a.invoke()
    }

    /**
     * Saves only a begun puzzle whose result has not yet been accepted: endTime > 0 means
     * submitComplete already stored the server's end time. Finished puzzles are submitted, and `l`
     * gets the server result later. Unfinished ones upload user data, save locally and call `l`
     * with null right away. Both branches broadcast UPDATE_ITEM_ACTION with the code so other
     * screens can refresh that item.
     */
    private fun saveGameProgress(l: (CompleteResultResponse.Info?)->Unit = {}) {
        if (configInfo.endTime <= 0) {
            if(configInfo.isBegin){
                // Locks on configInfo while its state is read and serialised. onPause and
                // showCompletion both reach this method.
                synchronized(configInfo) {
                    if(configInfo.isComplete){
                        submitComplete(l)
                        paperUtil.put(code, configInfo)
                        SudokuDao.markFinished(code)
                        val intent = Intent(UPDATE_ITEM_ACTION)
                        intent.putExtra("code", code)
                        sendBroadcast(intent)
                    }else{
                        val request = SudokuUpdateSudokuRequest("update")
                        val info = request.Info()
                        info.code = code
                        val gson = Gson()
                        info.data = gson.toJson(configInfo.getUserData())
                        request.setInfoFirst(info)
                        UIGoHttp.go(request, NullResponse::class.java,{})
                        paperUtil.put(code, configInfo)
                        // The database finish flag is written only when it disagrees with
                        // configInfo.isComplete, which avoids a write on every pause.
                        SudokuDao.getByCode(code)?.let {
                            if (it.isFinish != configInfo.isComplete) {
                                it.isFinish = false
                                SudokuDao.setFinished(code, configInfo.isComplete)
                            }
                        }
                        val intent = Intent(UPDATE_ITEM_ACTION)
                        intent.putExtra("code", code)
                        sendBroadcast(intent)
                        // null tells showCompletion's callback that no server result exists, so
                        // zeros are shown for coins and rank.
                        l.invoke(null)
                    }
                }
            }
        }
    }

    /**
     * Shows a fading loading view and hides the dialog keyboard, then saves. The callback hides
     * the loader and opens the result dialog with the time, coins and rank, skipping the UI when
     * the activity is finishing. COMPLETE_LEVEL is incremented each time the callback runs,
     * including while finishing.
     */
    private fun showCompletion() {
        findViewById<ZLoadingView>(R.id.loadingView).alpha = 0f
        findViewById<ZLoadingView>(R.id.loadingView).visibility = View.VISIBLE
        findViewById<ZLoadingView>(R.id.loadingView).animate().alpha(1f)
        findViewById<DialogNumKeyboardView>(R.id.dialogKeyboardView).hide()
        saveGameProgress {
            findViewById<ZLoadingView>(R.id.loadingView).visibility = View.GONE
            val time = findViewById<SudokuView>(R.id.sudokuView).getTimeStr()
            UMengUtil.onEvent(activity, "game_time", mapOf("code" to code, "time" to time))
            if(!isFinishing){
                updateMenuVisibility()
                if (it != null) {
                    tipDialog.showResult(time, it.rewardCoin,it.rank)
                }else{
                    tipDialog.showResult(time,0,0)
                }
                findViewById<TextView>(R.id.tvTitle).setText(title)
            }
            AppConfigUtil.COMPLETE_LEVEL.set(AppConfigUtil.COMPLETE_LEVEL.get() as Int + 1)
        }
    }

    /**
     * Renders the board above a fixed share image. With padding p = Tools.dpToPx(16), the canvas
     * is 2p+800 wide and 3p+800+imageHeight tall. If p were 48, that gives 896 wide, scale f =
     * (800-96)/800 = 0.88, and the image placed from y = 896 to height-48. The board is drawn at
     * (p, p) in share mode, which is switched off again right after. The decoded resource is
     * recycled after drawing, and the returned bitmap belongs to the caller.
     */
    private fun createShareBitmap(): Bitmap {
        UMengUtil.onEvent(activity,"game_more_share_click")
        val padding = Tools.dpToPx(16)
        val bitmapShare = BitmapFactory.decodeResource(resources, R.drawable.img_share)
        val sudokuWidth = 800
        val bitmap = Bitmap.createBitmap(
                (padding * 2) + sudokuWidth,
                (padding * 3) + sudokuWidth + bitmapShare.height, Bitmap.Config.ARGB_8888)
        val f = (sudokuWidth - padding * 2) / sudokuWidth.toFloat()
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        canvas.save()
        canvas.translate(padding.toFloat(), padding.toFloat())
        canvas.scale(f, f)
        findViewById<SudokuView>(R.id.sudokuView).setShareMode(true)
        findViewById<SudokuView>(R.id.sudokuView).drawBoardSimple(canvas)
        findViewById<SudokuView>(R.id.sudokuView).setShareMode(false)
        canvas.restore()
        val src = Rect()
        val dst = RectF()
        // src covers the whole share image. dst centres it horizontally below the board, keeping
        // its original width and height.
        src[0, 0, bitmapShare.width] = bitmapShare.height
        dst[(bitmap.width - bitmapShare.width) / 2f, (padding * 2 + sudokuWidth).toFloat(), bitmapShare.width + (bitmap.width - bitmapShare.width) / 2f] =
                (bitmap.height - padding).toFloat()
        canvas.drawBitmap(bitmapShare, src, dst, null)
        bitmapShare.recycle()
        return bitmap
    }

    /**
     * Submits the finished puzzle with its user data and root flags. On success, the server end
     * time is stored and saved, so later saveGameProgress calls stop. The steps are then uploaded
     * and `c` is called no sooner than 1 s after the request began: 300 ms elapsed waits 700 ms
     * more, and 1500 ms waits 0. On failure, "no_money" opens the reward dialog; any other failure
     * opens a retry dialog that calls this method again with the same callback.
     */
    private fun submitComplete(c: (CompleteResultResponse.Info?) -> Unit = {}){
        val firstTime = System.currentTimeMillis()
        val request = SudokuCompleteRequest("complete_v3")
        val info = request.Info()
        info.code = code
        val gson = Gson()
        info.data = gson.toJson(configInfo.getUserData())
        info.isRootAnswer = configInfo.isRootAnswer
        info.isRootReplay = configInfo.isRootReplay
        request.setInfoFirst(info)
        UIGoHttp.go(request, CompleteResultResponse::class.java,{ response: CompleteResultResponse ->
            response.infoFirst?.let { configInfo.endTime = it.time; paperUtil.put(code, configInfo) }
            uploadStep {
                val useTime = System.currentTimeMillis() - firstTime
                handler.postDelayed({ c(response.infoFirst) }, (1000L - useTime).coerceAtLeast(0L))
            }
        },{ it: CompleteResultResponse? ->
            if(!isFinishing){
                if(it?.resultCode == "no_money"){
                    rewardDialog.show()
                }else{
                    buyDialog.setOnTJDialogListener(object : OnTJDialogListener {
                        override fun onBtContinueClick(view: View) {
                            submitComplete(c)
                        }
                    })
                    buyDialog.show()
                }
            }
        })
    }

    /**
     * Pulls the coin balance and the daily-reward flags into AppConfigUtil, then refreshes the
     * reward dialog and the result dialog's coin display. With no failure callback, the stored
     * values stay as they were when the request fails.
     */
    private fun refreshUserState(){
        val request = NullRequest("user", "update_state")
        UIGoHttp.go(request, UserUpdateStateResponse::class.java,{
            val infoFirst = it.infoFirst
            if(infoFirst != null){
                AppConfigUtil.USER_COIN.set(infoFirst.coin)
                AppConfigUtil.CAN_DAY_REWARD.set(infoFirst.canDayRewardNewFree)
                AppConfigUtil.CAN_DAY_REWARD_VIDEO.set(infoFirst.canDayRewardNewVideo)
                val rewardResult = infoFirst.rewardResult
                rewardDialog.updateRewardState(rewardResult, AppConfigUtil.USER_COIN.get() as Int)
                tipDialog.refreshCoin()
            }
        })
    }

    /**
     * menuShown records whether the menu is open. The view's ViewPropertyAnimator keeps its
     * listener between animations, so clearing it here keeps hideMenu's end action from hiding the
     * menu right after it fades in. The background runs its layout animation on each open.
     */
    private fun toggleMenu(){
        if(!menuShown){
            menuShown = true
            val conMenuLayout = findViewById<View>(R.id.conMenuLayout)
            conMenuLayout.visibility = View.VISIBLE
            conMenuLayout.alpha = 0f
            conMenuLayout.animate().alpha(1f).clearListener()
            conMenuLayout.findViewById<LinearLayoutCompat>(R.id.llMenuBg).startLayoutAnimation()
        }else{
            hideMenu()
        }
    }

    /**
     * menuShown turns false only when the fade-out ends. Many click handlers call this even when
     * the menu is already closed, in which case it just re-runs a fade to 0.
     */
    private fun hideMenu(){
        findViewById<View>(R.id.conMenuLayout).animate().alpha(0f).viewAnimatorOnEnd {
            findViewById<View>(R.id.conMenuLayout).visibility = View.INVISIBLE
            menuShown = false
        }
    }

    override fun onBackPressed() {
        finishActivity()
    }

    /**
     * Stops the board timer before the dialogs are torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<SudokuView>(R.id.sudokuView).stopTimer()
        tipDialog.destroy()
        buyDialog.destroy()
        feedbackDialog.destroy()
        rewardDialog.destroy()
        rootAnswerDialog.destroy()
        replayDialog.destroy()
        shareDialog.destroy()
        cleanDialog.destroy()
    }

    /**
     * Base themes take their title and menu colours from the rank theme of the puzzle level; other
     * themes use their own title and item colours. The status bar always matches the title
     * background. Black themes switch the begin bar and tool buttons to black ripple backgrounds,
     * and all others use gray ones.
     */
    override fun onInitTheme(appTheme: AppThemeEnum) {
        val colorBg:Int
        if(appTheme.isBaseTheme){
            val rankTheme = RankThemeEnum.getRankTheme(configInfo.level)
            findViewById<View>(R.id.conMenuLayout).findViewById<View>(R.id.llMenuBg).setBackgroundColor(rankTheme.colorSub)
            findViewById<ConstraintLayout>(R.id.conTitle).setBackgroundColor(rankTheme.colorBg)
            colorBg = rankTheme.colorBg
        }else{
            findViewById<View>(R.id.conMenuLayout).findViewById<View>(R.id.llMenuBg).setBackgroundColor(appTheme.levelItemBg)
            findViewById<ConstraintLayout>(R.id.conTitle).setBackgroundColor(appTheme.titleColor)
            colorBg = appTheme.titleColor
        }
        setStatusBarColor(colorBg)
        findViewById<ImageRedDotView>(R.id.ivThemeBg).tint(appTheme.textTitleColor)
        findViewById<AppCompatImageView>(R.id.ivBack).tint(appTheme.textTitleColor)
        findViewById<TextView>(R.id.tvTitle).setTextColor(appTheme.textTitleColor)
        findViewById<ImageRedDotView>(R.id.ivRank).tint(appTheme.textTitleColor)
        findViewById<ImageRedDotView>(R.id.ivSetting).tint(appTheme.textTitleColor)
        findViewById<AppCompatImageView>(R.id.ivMenu).tint(appTheme.textTitleColor)
        findViewById<TJImageTipView>(R.id.ivComment).tint(appTheme.textTitleColor)
        findViewById<ImageTipView>(R.id.ivFunTip).tint(appTheme.textColor)
        findViewById<NumKeyboardView>(R.id.numKeyboardView).setTheme(appTheme)
        if(appTheme.isBlack){
            findViewById<LinearLayoutCompat>(R.id.llBegin).setBackgroundResource(R.drawable.app_num_ripple_black)
            findViewById<ImageTipView>(R.id.ivFunBack).setBackgroundResource(R.drawable.app_ripple_black)
            findViewById<ImageTipView>(R.id.ivFunTip).setBackgroundResource(R.drawable.app_ripple_black)
            findViewById<ImageTipView>(R.id.ivFunMode).setBackgroundResource(R.drawable.app_ripple_black)
            findViewById<ImageTipView>(R.id.ivFunSing).setBackgroundResource(R.drawable.app_ripple_black)
            findViewById<ImageTipView>(R.id.ivFunReset).setBackgroundResource(R.drawable.app_ripple_black)
        }else{
            findViewById<LinearLayoutCompat>(R.id.llBegin).setBackgroundResource(R.drawable.app_num_ripple_gray)
            findViewById<ImageTipView>(R.id.ivFunBack).setBackgroundResource(R.drawable.app_ripple_gray)
            findViewById<ImageTipView>(R.id.ivFunTip).setBackgroundResource(R.drawable.app_ripple_gray)
            findViewById<ImageTipView>(R.id.ivFunMode).setBackgroundResource(R.drawable.app_ripple_gray)
            findViewById<ImageTipView>(R.id.ivFunSing).setBackgroundResource(R.drawable.app_ripple_gray)
            findViewById<ImageTipView>(R.id.ivFunReset).setBackgroundResource(R.drawable.app_ripple_gray)
        }
        findViewById<View>(R.id.indexConLayout).setBackgroundColor(appTheme.bgColor)

        findViewById<LinearLayoutCompat>(R.id.llBottom).setBackgroundColor(appTheme.imgBg)
        findViewById<GameStateLayout>(R.id.stateLayout).setBackgroundColor(appTheme.imgBg)

        findViewById<SudokuView>(R.id.sudokuView).setTheme(appTheme)
        findViewById<TextView>(R.id.tvPlay).setTextColor(appTheme.textColor)
        findViewById<TextView>(R.id.tvBuyTip).setTextColor(appTheme.textSubColor)
        findViewById<AppCompatImageView>(R.id.ivBuyIcon).tint(appTheme.textColor)
        findViewById<TextView>(R.id.tvBegin).setTextColor(appTheme.textColor)
        findViewById<GameStateLayout>(R.id.stateLayout).initTheme(appTheme)
    }

    /**
     * A saved config under this code takes priority over the grid from the intent. A fresh
     * SudokuConfigInfo is built when nothing is stored or the stored value is null. init() runs on
     * either result, and the code is written back afterwards.
     */
    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
        code = intent.getStringExtra("code")?:""
        type = intent.getStringExtra("type")?:""
        val levelData = intent.getStringExtra("data")
        val level = intent.getIntExtra("level", 0)
        title = intent.getStringExtra("title")?:""
        lockType = intent.getIntExtra("lockType",0)
        val gson = Gson()
        // The "data" extra is the puzzle grid as a JSON array of integer rows.
        val data = gson.fromJson(levelData, Array<IntArray>::class.java)
        configInfo = if(paperUtil.contains(code)){
            paperUtil.get(code) as SudokuConfigInfo? ?: SudokuConfigInfo(data, level)
        }else{
            SudokuConfigInfo(data, level)
        }
        configInfo.init()
        configInfo.code = code
        price = intent.getIntExtra("price",0)
        // Defaults to the app colour when the caller passes no title colour.
        titleColor = intent.getIntExtra("titleColor", Tools.getResColor(R.color.app_color))
    }

    override fun onInitView() {
        // The listener is attached before setData, so the board can report events produced while
        // loading the data.
        setContentView(R.layout.game_activity_layout)
        MobclickAgent.onEvent(activity, "__cust_event_4")

        findViewById<SudokuView>(R.id.sudokuView).onSudokuListener = SudokuListener()
        findViewById<SudokuView>(R.id.sudokuView).setData(configInfo, type)
        val name = BuildConfig.CHANNEL
        // Oppo and Vivo always hide the comment icon; other channels follow the remote switch
        val isHide = if(name == ChannelEnum.MI.channel || name == ChannelEnum.BaiDu.channel || name == ChannelEnum.Ali.channel){
           !ConfigSwitchUtil.getBoolean(ParameterKey.IsShowCommentIcon, false)
        }else if(name == ChannelEnum.TapTap.channel){
            !ConfigSwitchUtil.getBoolean(ParameterKey.IsShowCommentIcon, false)
        }else if(name == ChannelEnum.Oppo.channel || name == ChannelEnum.Vivo.channel){
            true
        }else{
            !ConfigSwitchUtil.getBoolean(ParameterKey.IsShowCommentIcon, false)
        }
        // Only hides the icon. A visible icon keeps whatever visibility the layout gives it.
        if(isHide){
            findViewById<TJImageTipView>(R.id.ivComment).visibility = View.INVISIBLE
        }
        findViewById<TextView>(R.id.tvTitle).text = title
        // A free puzzle shows a fixed label instead of the number 0.
        findViewById<TextView>(R.id.tvBegin).text = if(price == 0)"免费" else price.toString()
        findViewById<NumKeyboardView>(R.id.numKeyboardView).onItemClickListener = NumKeyboardListener()
        findViewById<NumKeyboardView>(R.id.numKeyboardView).updateSurplusNum(findViewById<SudokuView>(R.id.sudokuView).surplusNum)
        // In the floating keyboard, delete is wired to undo and reset writes 0 to the chosen cell,
        // while the bottom keyboard maps its reset to undo.
        findViewById<DialogNumKeyboardView>(R.id.dialogKeyboardView).onNumClickListener = object : DialogNumKeyboardView.OnNumClickListener{
            override fun onNumSelected(num: Int) {
                findViewById<SudokuView>(R.id.sudokuView).applyChooseNum(num)
            }

            override fun onDeleteClicked() {
                findViewById<SudokuView>(R.id.sudokuView).undo()
            }

            override fun onResetClicked() {
                findViewById<SudokuView>(R.id.sudokuView).applyChooseNum(0)
            }

            override fun onSignToggled(isSign: Boolean) {
                findViewById<SudokuView>(R.id.sudokuView).setSignMod(isSign)
            }
        }
        // The slider works in percent of keyboard alpha: a stored 0.6 shows as 60, and dragging to
        // 35 sets alpha 0.35 at once. The value is persisted only when the drag stops.
        findViewById<SeekBar>(R.id.seekBar).max = 100
        findViewById<SeekBar>(R.id.seekBar).progress = (AppConfigUtil.GAME_CONFIG_KEY_BOARD_ALPHA.get() as Float * 100).toInt()
        findViewById<DialogNumKeyboardView>(R.id.dialogKeyboardView).alpha = AppConfigUtil.GAME_CONFIG_KEY_BOARD_ALPHA.get() as Float
        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                findViewById<DialogNumKeyboardView>(R.id.dialogKeyboardView).alpha = progress.toFloat() / seekBar.max
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                AppConfigUtil.GAME_CONFIG_KEY_BOARD_ALPHA.set(seekBar.progress.toFloat() / seekBar.max)
            }
        })

        findViewById<ImageRedDotView>(R.id.ivThemeBg).isShowDot = BookRedDot.isTagUnread("game_theme_v1")
        setNumMode(AppConfigUtil.GAME_CONFIG_IS_NUM_TINT.get() as Boolean)
        findViewById<TJImageTipView>(R.id.ivComment).setShowTip(false)

        // A begin time means the puzzle was already paid for and started, so the begin bar is not
        // needed.
        if(configInfo.beginTime > 0){
            findViewById<LinearLayoutCompat>(R.id.llBegin).visibility = View.GONE
        }

        updateMenuVisibility()
        initListeners()
        initShareDialog()
        // A puzzle restored as complete but never accepted by the server (endTime <= 0) is
        // submitted again on open.
        if(configInfo.isBegin){
            if(configInfo.isComplete){
                if(configInfo.endTime <= 0){
                    showCompletion()
                }
            }
        }


        findViewById<GameStateLayout>(R.id.stateLayout).setOnClickListener {
            onStateClick(it)
        }

        initFunctionButtons()
        findViewById<FrameLayout>(R.id.flGameTouchBg).setOnClickListener {
            onTouchBgClick(it)
        }
        val map: MutableMap<String, String> = LinkedHashMap()
        map["userid"] = code
    }



    /**
     * The rules are: Answer and Clean only while begun and unfinished; Share and the menu icon
     * only once begun; Replay only when complete. Setting and Collection are never changed here.
     * llClean is set by two blocks that apply the same rule.
     */
    private fun updateMenuVisibility(){
        val menu = findViewById<View>(R.id.conMenuLayout)
        if (configInfo.isBegin) {
            if (!configInfo.isComplete) {
                menu.findViewById<View>(R.id.llAnswer).visibility = View.VISIBLE
                menu.findViewById<View>(R.id.llClean).visibility = View.VISIBLE
            } else {
                menu.findViewById<View>(R.id.llAnswer).visibility = View.GONE
                menu.findViewById<View>(R.id.llClean).visibility = View.GONE
            }
        } else {
            menu.findViewById<View>(R.id.llAnswer).visibility = View.GONE
            menu.findViewById<View>(R.id.llClean).visibility = View.GONE
        }
        if(configInfo.isBegin){
            menu.findViewById<View>(R.id.llShare).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.ivMenu).visibility = View.VISIBLE
        }else{
            menu.findViewById<View>(R.id.llShare).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivMenu).visibility = View.GONE
        }
        if(configInfo.isBegin){
            if (!configInfo.isComplete) {
                menu.findViewById<View>(R.id.llClean).visibility = View.VISIBLE
            } else {
                menu.findViewById<View>(R.id.llClean).visibility = View.GONE
            }
        }else{
            menu.findViewById<View>(R.id.llClean).visibility = View.GONE
        }
        if(configInfo.isComplete){
            menu.findViewById<View>(R.id.llReplay).visibility = View.VISIBLE
        }else{
            menu.findViewById<View>(R.id.llReplay).visibility = View.GONE
        }
    }
    private fun initListeners(){
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            onBackClick(it)
        }
        findViewById<ImageRedDotView>(R.id.ivThemeBg).setOnClickListener {
            onThemeClick(it)
        }
        val conMenuLayout = findViewById<View>(R.id.conMenuLayout)
        conMenuLayout.findViewById<View>(R.id.llShare).setOnClickListener {
            onShareClick(it)
        }
        conMenuLayout.findViewById<View>(R.id.llSetting).setOnClickListener {
            onSettingClick(it)
        }
        findViewById<ImageRedDotView>(R.id.ivRank).setOnClickListener {
            onRankClick(it)
        }
        findViewById<LinearLayoutCompat>(R.id.llBegin).setOnClickListener {
            onBeginClick(it)
        }
        conMenuLayout.findViewById<View>(R.id.llAnswer).setOnClickListener {
            onAnswerClick(it)
        }
        conMenuLayout.findViewById<View>(R.id.llReplay).setOnClickListener {
            onReplayClick(it)
        }
        findViewById<AppCompatImageView>(R.id.ivMenu).setOnClickListener {
            onMenuClick(it)
        }
        conMenuLayout.setOnClickListener {
            onMenuBgClick(it)
        }
        conMenuLayout.findViewById<View>(R.id.llClean).setOnClickListener {
            onCleanClick(it)
        }
        findViewById<TJImageTipView>(R.id.ivComment).setOnClickListener { onCommentClick(it) }
        findViewById<ImageRedDotView>(R.id.ivSetting).setOnClickListener { onSettingIconClick(it) }
        conMenuLayout.findViewById<View>(R.id.llCollection).setOnClickListener { onCollectionClick(it) }

        // Shows the settings dot until onSettingIconClick marks the tag read.
        findViewById<ImageRedDotView>(R.id.ivSetting).isShowDot = BookRedDot.isTagUnread("game_setting_icon_v4")
    }

    /**
     * The share file path is the app image folder plus "<code>.png". Each time the dialog shows, a
     * fresh bitmap is built, any old file is deleted and the new one is saved before display. The
     * share button sends that file through a FileProvider whose authority is packageName +
     * ".app.provider".
     */
    private fun initShareDialog(){
        shareDialog.setOnTJDialogListener(object : OnTJDialogListener{
            val path = ConstantUtil.getImageFilesPath()+ code+".png"
            override fun onTJClick(view: View): Int {
                when(view.id){
                    R.id.tvSave->{
                    }
                    R.id.tvShare->{
                        ShareUtil.shareFile(context,null, path,"分享截图","${packageName}.app.provider")
                    }
                }
                return 0
            }

            override fun onShow(dialog: DialogInterface?, length: Int) {
                val shareBitmap = createShareBitmap()
                FileUtil.delFileIfExists(path)
                ImageUtil.saveBitmap(shareBitmap, path) //保存bitmap
                shareDialog.showImage(shareBitmap)
            }
        })
        // When the reward dialog asks for a refresh, the coin and reward state is reloaded from
        // the server.
        rewardDialog.setListener(object : DayRewardNewDialog.OnRewardRefreshListener{
            override fun onRefresh() {
                refreshUserState()
            }
        })
    }

    /**
     * Back and reset start at half alpha, since nothing can be undone yet. onAddStepDef and the
     * two update methods change them later. The no-ads button is hidden below VERSION_CODE 2603,
     * the same threshold onResume uses before showing the banner.
     */
    private fun initFunctionButtons(){
        findViewById<ImageTipView>(R.id.ivFunBack).setAlpha(0.5f)
        findViewById<ImageTipView>(R.id.ivFunReset).setAlpha(0.5f)

        findViewById<ImageTipView>(R.id.ivFunBack).setOnClickListener {
            updateBackState(it)
        }
        findViewById<ImageTipView>(R.id.ivFunReset).setOnClickListener {
            updateResetState(it)
        }
        initTipState()
        findViewById<ImageTipView>(R.id.ivFunMode).setOnClickListener { onNumModeClick(it) }
        findViewById<ImageTipView>(R.id.ivFunSing).setOnClickListener { onSignClick(it) }
        findViewById<ImageRedDotView>(R.id.ivNoads).setOnClickListener { onNoAdsClick(it) }
        if(BuildConfig.VERSION_CODE < 2603){
            findViewById<ImageRedDotView>(R.id.ivNoads).visibility = View.GONE
        }
        findViewById<ImageRedDotView>(R.id.ivNoads).isShowDot = BookRedDot.isTagUnread("game_banner_noads")

    }
    /**
     * Only the "level" type gets the tip button. Other types hide it and instead animate the hint
     * text in for a puzzle that has not begun. post delays animateTipIn until layout, because it
     * reads the view height. A count of 0 is shown as "AD" to signal that the next tip needs a
     * video.
     */
    private fun initTipState(){
        if (type == "level") {
            findViewById<ImageTipView>(R.id.ivFunTip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTip).visibility = View.GONE
        } else {
            findViewById<ImageTipView>(R.id.ivFunTip).visibility = View.GONE
            findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTip).alpha = 0f
            if(!configInfo.isBegin) {
                findViewById<TextView>(R.id.tvTip).post {
                    animateTipIn()
                }
            }
        }
        val tipCount = AppConfigUtil.GAME_TIP_COUNT.get() as Int?
        findViewById<ImageTipView>(R.id.ivFunTip).text = if(tipCount == 0) "AD" else tipCount.toString()
        findViewById<ImageTipView>(R.id.ivFunTip).textBgColor = getColorById(R.color.app_color)
        findViewById<ImageTipView>(R.id.ivFunTip).textColor = Color.WHITE
        findViewById<ImageTipView>(R.id.ivFunTip).setOnClickListener { onTipClick(it) }
    }
    /**
     * Persists the mode and applies it to both the board and the bottom keyboard, so all three
     * stay in step.
     */
    private fun setNumMode(isNum:Boolean){
        findViewById<ImageTipView>(R.id.ivFunMode).setImageResource(if(isNum) R.drawable.white_ic_way_number else R.drawable.white_ic_way_lattice)
        findViewById<ImageTipView>(R.id.ivFunMode).tint(appTheme.textColor)
        AppConfigUtil.GAME_CONFIG_IS_NUM_TINT.set(isNum)
        findViewById<SudokuView>(R.id.sudokuView).setNumMod(isNum)
        findViewById<NumKeyboardView>(R.id.numKeyboardView).numMod = isNum
    }

    /**
     * Result dialog buttons: Home and Replay first go through showInsAdOrRun, so an interstitial
     * may play before they act, and Video opens the reward dialog.
     */
    override fun onLoadData() {
        tipDialog.setOnTJDialogListener(object : OnTJDialogListener{
            override fun onTJClick(view: View): Int {
                when(view.id){
                    R.id.tvNext->{
                    }
                    R.id.ivShare->{
                        shareDialog.show()
                    }
                    R.id.tvHome->{
                        val action:()->Unit = { finish() }
                        showInsAdOrRun(action)
                    }
                    R.id.tvVideo->{
                        rewardDialog.show()
                        return 1
                    }
                    R.id.tvReplay->{
                        val action:()->Unit = { onReplayClick(null) }
                        showInsAdOrRun(action)
                    }
                }
                return 1
            }
        })
    }

    /**
     * Stops the timer before saving, so the saved state does not keep counting while the screen is
     * away.
     */
    override fun onPause() {
        super.onPause()
        findViewById<SudokuView>(R.id.sudokuView).stopTimer()
        saveGameProgress()
    }

    /**
     * Resumes the timer, then reapplies the style config, since the settings screen may have
     * changed it. In dialog-keyboard mode, the bottom keyboard is removed, the floating one starts
     * at alpha 0 and the opacity slider is shown. Otherwise the slider stays in the layout but
     * invisible. Keep-screen-on follows the config in both directions. The banner shows only from
     * VERSION_CODE 2603 and only without the no-ads state.
     */
    override fun onResume() {
        super.onResume()
        findViewById<SudokuView>(R.id.sudokuView).resume()
        
        styleConfig = styleStore.readOrDefault( AppConfigUtil.USER_CODE.get() as String, GameStyleConfigInfo())
        findViewById<SudokuView>(R.id.sudokuView).setStyleConfig(styleConfig)
        findViewById<NumKeyboardView>(R.id.numKeyboardView).easy = true
        if(styleConfig.isDialogKeyBoard){
            findViewById<NumKeyboardView>(R.id.numKeyboardView).visibility = View.GONE
            findViewById<DialogNumKeyboardView>(R.id.dialogKeyboardView).alpha = 0f
            findViewById<LinearLayoutCompat>(R.id.llSeekbar).visibility = View.VISIBLE
        }else{
            findViewById<NumKeyboardView>(R.id.numKeyboardView).visibility = View.VISIBLE
            findViewById<DialogNumKeyboardView>(R.id.dialogKeyboardView).hide()
            findViewById<LinearLayoutCompat>(R.id.llSeekbar).visibility = View.INVISIBLE
        }
        findViewById<SudokuView>(R.id.sudokuView).setDialogNumKeyMod(styleConfig.isDialogKeyBoard)
        refreshUserState()
        if(styleConfig.isKeepScreenOn){
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }else{
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        if (BuildConfig.VERSION_CODE >= 2603 && !GameNoadsDialog.isNoads() ) {
            adEasy.showBanner()
        }
    }

    /**
     * Container that the base activity fills with the banner ad.
     */
    override fun onCreateBanner(): ViewGroup? = findViewById<FrameLayout>(R.id.bannerLayout)

    /**
     * Each keyboard action changes the board and then refreshes the per-digit remaining counts
     * shown on the keys.
     */
    inner class NumKeyboardListener:NumKeyboardView.OnItemClickListener{
        override fun onNumberSelected(num: Int) {
            findViewById<SudokuView>(R.id.sudokuView).applyChooseNum(num)
            findViewById<NumKeyboardView>(R.id.numKeyboardView).updateSurplusNum(findViewById<SudokuView>(R.id.sudokuView).surplusNum)
        }

        override fun onSignChanged(isSign: Boolean) {
            findViewById<SudokuView>(R.id.sudokuView).setSignMod(isSign)
            findViewById<NumKeyboardView>(R.id.numKeyboardView).updateSurplusNum(findViewById<SudokuView>(R.id.sudokuView).surplusNum)
        }

        override fun onResetClick() {
            findViewById<SudokuView>(R.id.sudokuView).undo()
            findViewById<NumKeyboardView>(R.id.numKeyboardView).updateSurplusNum(findViewById<SudokuView>(R.id.sudokuView).surplusNum)
        }
    }

    inner class SudokuListener:SudokuView.OnSudokuListener{

        /**
         * x and y are relative to SudokuView. Adding the view's own x and y moves them into the
         * parent's coordinates. The third argument is the board's bottom edge, in the same
         * coordinates.
         */
        override fun onCellTap(x: Float, y: Float) {
            findViewById<DialogNumKeyboardView>(R.id.dialogKeyboardView).showAt(x+findViewById<SudokuView>(R.id.sudokuView).x,y+findViewById<SudokuView>(R.id.sudokuView).y,findViewById<SudokuView>(R.id.sudokuView).height+findViewById<SudokuView>(R.id.sudokuView).y)

        }

        /**
         * Shifts the touch point into the parent's coordinates, the same way onCellTap does, and
         * plays the effect only when the style config allows it.
         */
        override fun onTouchDown(x: Float, y: Float) {
            if(styleConfig.showTouchAnim){
                val location = IntArray(2)
                findViewById<SudokuView>(R.id.sudokuView).getLocationInWindow(location)
                findViewById<TouchAnimView>(R.id.touchAnimView).emit(x+findViewById<SudokuView>(R.id.sudokuView).x,y+findViewById<SudokuView>(R.id.sudokuView).y)
            }
        }

        /**
         * Runs when the board starts. The menu entries depend on isBegin, so they are recomputed
         * here.
         */
        override fun onStart() {
            updateMenuVisibility()
            findViewById<NumKeyboardView>(R.id.numKeyboardView).updateSurplusNum(findViewById<SudokuView>(R.id.sudokuView).surplusNum)
        }

        override fun onCancel() {
            findViewById<DialogNumKeyboardView>(R.id.dialogKeyboardView).hide()
        }

        override fun onComplete() {
                showCompletion()
        }

        /**
         * Builds the status line: the level title formatted into the level template, plus
         * not-started, in-progress or complete depending on configInfo, plus the time text from
         * the board.
         */
        override fun onRefreshState(time: String) {
            val format = context.getString(IndexGameLevelEnum.getTitleId(configInfo.level))
            val levelTip = context.getString(R.string.app_level_tip)
            val levelStr = String.format(Locale.getDefault(), levelTip, format)

            val stateTip = context.getString(if (configInfo.isBegin) {
                if (configInfo.isComplete) {
                    R.string.app_state_tip_complete
                } else {
                    R.string.app_state_tip_ing
                }
            } else {
                R.string.app_state_tip_none
            })
            findViewById<GameStateLayout>(R.id.stateLayout).refresh(levelStr, stateTip, time)

        }

        /**
         * A new step makes undo possible, so back goes to full alpha. Reset is dimmed.
         */
        override fun onAddStepDef(stepDefInfo: GameStepDefInfo) {
            findViewById<ImageTipView>(R.id.ivFunBack).setAlpha( 1f)
            findViewById<ImageTipView>(R.id.ivFunReset).setAlpha( 0.5f)
            findViewById<NumKeyboardView>(R.id.numKeyboardView).updateSurplusNum(findViewById<SudokuView>(R.id.sudokuView).surplusNum)
        }

        /**
         * Spends one tip: a count of 2 becomes 1 and shows "1", and 1 becomes 0 and shows "AD".
         * The tip icon's tint and the hint text are then reset to their non-tip-mode look.
         */
        override fun onTip(item: SudokuConfigInfo.Item) {
            val number = AppConfigUtil.GAME_TIP_COUNT
            val integer = number.get() as Int
            number.set(integer-1)
            if(integer - 1 == 0){
                findViewById<ImageTipView>(R.id.ivFunTip).text = "AD"
            }else{
                findViewById<ImageTipView>(R.id.ivFunTip).text = (integer - 1).toString()
            }
            findViewById<ImageTipView>(R.id.ivFunTip).tint(appTheme.textColor)
            findViewById<TextView>(R.id.tvTip).visibility = View.GONE
            findViewById<TextView>(R.id.tvTip).alpha = 0f
        }
    }

}
