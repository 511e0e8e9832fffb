/*
 * Runs a two-player sudoku match against players returned by a matching request. onInitView wires
 * listeners, and onLoadData fetches the puzzle and opponents, then fills the pre-match and rank
 * layouts. When PkPreLayout reports completion, completeMatching hides it, calls beginPk to start
 * the board clock and starts StepTimerTask, which replays opponent steps onto the rank layout by
 * elapsed time. On board completion, the step list is uploaded, then completion is requested, the
 * win or loss result is shown, and dismissing the result dialog finishes the activity.
 */
package com.cyvanix.forum.sudoku.activity.game

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.dialog.CompleteResultDialog
import app.dialog.RetryDialog
import app.dialog.SwitchDialog2
import app.util.clearListener
import app.util.tintImage
import app.util.viewAnimatorOnEnd
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.vivo.R as VivoR
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.info.PkPlayerInfo
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.enums.IndexGameLevelEnum
import com.cyvanix.forum.sudoku.info.ui.GameStepDefInfo
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.msg.request.CodeRequest
import com.cyvanix.forum.sudoku.msg.request.NullRequest
import com.cyvanix.forum.sudoku.msg.request.SudokuCompleteRequest
import com.cyvanix.forum.sudoku.msg.request.SudokuUpdateStepRequest
import com.cyvanix.forum.sudoku.msg.response.CompleteResultResponse
import com.cyvanix.forum.sudoku.msg.response.MatchingPkResponse
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.ui.NumKeyboardView
import com.cyvanix.forum.sudoku.ui.SudokuView
import com.cyvanix.forum.sudoku.ui.pk.PkPreLayout
import com.cyvanix.forum.sudoku.ui.pk.PkRankDoubleLayout
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.forum.sudoku.utils.UMengUtil
import com.cyvanix.framework.listener.OnTJDialogListener
import com.cyvanix.framework.utils.BaseTimerTask
import com.cyvanix.framework.utils.Tools
import com.zyao89.view.zloading.ZLoadingView
import java.util.Locale

class GamePkActivity : AppActivity() {

    /**
     * Assigned only in startGame after the puzzle JSON parses, so click handlers check
     * isInitialized because a tap can arrive before the matching response.
     */
    private lateinit var configInfo: SudokuConfigInfo
    /**
     * Opponents from the matching response; an opponent's position in this list plus one is its
     * slot in the rank layout, and the first one is passed to the result dialog.
     */
    private val playerInfoList = mutableListOf<PkPlayerInfo>()
    private val timerTask = StepTimerTask()
    private val yesOrNoDialog by lazy { SwitchDialog2(this) }
    private val retryDialog by lazy { RetryDialog(this) }
    private val completeDialog by lazy { CompleteResultDialog(this) }
    /**
     * Stays true until begin_pk returns info; onBackPressed uses it to choose between plain back
     * and the exit confirmation.
     */
    private var isMatching = true
    private var isFirstStart = true
    private var beginTime = 0L

    /**
     * Asks the server to begin the match and starts the board clock from the server's time; a null
     * info shows a failure toast and closes after 2800 ms, and a request failure closes at once.
     */
    private fun beginPk() {
        val request = CodeRequest(configInfo.code, "sudoku", "begin_pk")
        UIGoHttp.go(request,CompleteResultResponse::class.java,{
            // The response can arrive after the user has left, so a finishing activity ignores it.
            if (isFinishing())return@go
            val info = it.infoFirst
            if(info!=null){
                findViewById<SudokuView>(R.id.sudokuView).begin(info.time)
                isMatching = false
            }else{
                Tools.showToast(getString(VivoR.string.fail),Toast.LENGTH_LONG)
                handler.postDelayed({
                    finish()
                },2800)
            }
        },{
            finish()
        })
    }


    private inner class OnSudokuListener : SudokuView.OnSudokuListener {
        override fun onStart() {

        }

        /**
         * Rebuilds the title from the level on every refresh and writes the board's time string
         * into the rank layout.
         */
        override fun onRefreshState(time: String) {
            val levelTitle = context.getString(IndexGameLevelEnum.getTitleId(configInfo.level))
            val title = getString(VivoR.string.pk_activity_title)
            findViewById<TextView>(R.id.tvTitle).text = String.format(Locale.getDefault(), title, levelTitle)
            findViewById<PkRankDoubleLayout>(R.id.rankLayout).findViewById<TextView>(R.id.tvTime).text = time

        }



        override fun onAddStepDef(stepDefInfo: GameStepDefInfo) {
            // Slot 0 of the rank layout is the local player; opponents use slots from 1.
            findViewById<PkRankDoubleLayout>(R.id.rankLayout).applyStep(0,stepDefInfo)
        }

        override fun onComplete() {
            // The replay timer is stopped first so no more opponent steps tick in while the result
            // is pending; showStepsAt(info.time) then applies the opponent steps in the final 100
            // ms window before the server's finish time, and a positive rewardCoin selects the win
            // display.
            timerTask.stopTimer()
            requestComplete { info->
                timerTask.showStepsAt(info.time)
                if(info.rewardCoin>0){
                    findViewById<PkRankDoubleLayout>(R.id.rankLayout).showWinResult()
                }else{
                    findViewById<PkRankDoubleLayout>(R.id.rankLayout).showLossResult()
                }
                // Null when matching returned no opponents.
                val pkPlayerInfo = if(playerInfoList.isEmpty())null else playerInfoList.first()
                completeDialog.showResult(info,pkPlayerInfo)

            }

        }

        /**
         * Shows the loading view and sends the code and the user data as JSON. On success, it
         * first uploads the steps, then stores the end time and runs complete after a delay. On
         * failure, it shows a retry dialog whose continue button reruns this method with the same
         * callback.
         */
        private fun requestComplete(complete:(CompleteResultResponse.Info)->Unit) {
            findViewById<ZLoadingView>(R.id.loadingView).visibility = View.VISIBLE
            val begin = System.currentTimeMillis()
            val request = SudokuCompleteRequest("complete_pk_v2")
            request.infoFirst = request.Info().apply {
                this.code = configInfo.code
                data = Gson().toJson(configInfo.userData)
                isRootAnswer = false
                isRootReplay = false
            }
            // The upload callback runs on both success and failure, so the completion result is
            // handled even if the step upload fails.
            UIGoHttp.go(request, CompleteResultResponse::class.java, { response->
                completeHttpGame2 {

                    val current = System.currentTimeMillis()
                    var delay = 0L
                    // Pads the wait so complete runs no sooner than 880 ms after the request
                    // began; a response after 300 ms gives a delay of 580, and one after 1000 ms
                    // gives 0.
                    if(current - begin <880){
                        delay = 880 - (current - begin)
                    }
                    val info = response.infoFirst
                    // With a null info, complete is never called and no result is shown.
                    if(info!=null){
                        configInfo.endTime = info.time
                        handler.postDelayed({
                            complete(info)
                        },delay)
                    }
                    findViewById<ZLoadingView>(R.id.loadingView).visibility = View.INVISIBLE
                }
            }, {
                if(isFinishing())return@go
                // The listener is replaced on each failure, so continue always retries with the
                // latest callback.
                retryDialog.setOnTJDialogListener(object : OnTJDialogListener{
                    override fun onBtContinueClick(view: View) {
                        requestComplete(complete)
                    }
                })
                retryDialog.show()
                // The loading view stays visible behind the retry dialog.
                findViewById<ZLoadingView>(R.id.loadingView).visibility = View.VISIBLE
            })
        }

    }

    /**
     * Uploads the whole step list as JSON under the puzzle code and calls complete whether the
     * upload succeeds or fails.
     */
    private fun completeHttpGame2(complete:()->Unit) {
        val request = SudokuUpdateStepRequest()
        request.infoFirst = request.Info().apply {
            code = configInfo.code
            stepDef = Gson().toJson(configInfo.stepDefInfoList)
        }
        UIGoHttp.go(request, NullResponse::class.java, {
            complete()
        }, {
            complete()
        })

    }

    private inner class KeyboardListener : NumKeyboardView.OnItemClickListener {
        override fun onResetClick() {
            // The keyboard's reset button undoes the last board move rather than clearing the
            // board.
            findViewById<SudokuView>(R.id.sudokuView).undo()
        }

        override fun onNumberSelected(number: Int) {
            findViewById<SudokuView>(R.id.sudokuView).applyChooseNum(number)
        }

        override fun onSignChanged(isSign: Boolean) {
            findViewById<SudokuView>(R.id.sudokuView).setSignMod(isSign)

        }

    }

    /**
     * Waits 3800 ms after the pre-match screen reports completion, then grows and fades that
     * layout. When the animation ends, it removes the layout, begins the match and starts the
     * replay timer with period 100 to match the 100 ms windows that StepTimerTask advances
     * through.
     */
    private fun completeMatching() {
        handler.postDelayed({
            // The activity may have closed during the 3800 ms wait.
            if(isFinishing)return@postDelayed
            findViewById<PkPreLayout>(R.id.pkPreLayout).animate().scaleX(1.2f)
                .scaleY(1.2f).alpha(0f).viewAnimatorOnEnd{
                findViewById<PkPreLayout>(R.id.pkPreLayout).visibility = View.GONE
                beginPk()
                timerTask.startTimer(0,100)
            }
        },3800)
    }

    private fun getRandomTip(){
        when ((Math.random() * 3).toInt()) {
            1 -> {
                getString(VivoR.string.pk_pre_tip_2)
            }
            2 -> {
                getString(VivoR.string.pk_pre_tip_3)
            }
            else -> {
                getString(VivoR.string.pk_pre_tip_1)
            }
        }

    }

    /**
     * Picks the icon for the chosen mode, stores the choice and applies it to both the board and
     * the keyboard so they stay in the same mode.
     */
    private fun initTintMod(isTint: Boolean) {
        findViewById<AppCompatImageView>(R.id.ivTineMod).setImageResource(
            if(isTint){
                VivoR.drawable.white_ic_way_number
            }else{
                VivoR.drawable.white_ic_way_lattice
            }
        )
        findViewById<AppCompatImageView>(R.id.ivTineMod).tintImage(appTheme.textColor)
        // Persisted so the toggle handler can read the current mode back and the next launch
        // restores it.
        AppConfigUtil.GAME_CONFIG_IS_NUM_TINT.set(isTint)
        findViewById<SudokuView>(R.id.sudokuView).setNumMod(isTint)
        findViewById<NumKeyboardView>(R.id.numKeyboardView).numMod = isTint
        findViewById<AppCompatImageView>(R.id.ivTineMod).tintImage(appTheme.textTitleColor)
    }

    private fun startGame(sudokuData: String, sudokuCode: String, level: Int) {
        // The puzzle arrives as a JSON two-dimensional int array; if it parses to null, the
        // activity shows a failure toast and closes without setting configInfo.
        val grid = Gson().fromJson<Array<IntArray>>(sudokuData, object : TypeToken<Array<IntArray>>() {}.type)
        if (grid != null) {
            configInfo = SudokuConfigInfo(grid, level)
            configInfo.code = sudokuCode
        } else {
            Tools.showToast(getString(VivoR.string.fail),Toast.LENGTH_LONG)
            finish()
            return
        }
        findViewById<SudokuView>(R.id.sudokuView).setData(configInfo, "pk")
        // The tip starts transparent and is shown only for a game that has not begun.
        findViewById<TextView>(R.id.tvTip).alpha = 0f
        if (!configInfo.isBegin) {

            // Posted so the tip's height is measured before it is used as the off-screen offset.
            findViewById<TextView>(R.id.tvTip).post {
                findViewById<TextView>(R.id.tvTip).translationY = findViewById<TextView>(R.id.tvTip).height.toFloat()
                // Slides the tip up into view after 1500 ms, then, 5800 ms after that, slides it
                // back down by its height and fades it out.
                findViewById<TextView>(R.id.tvTip)
                    .animate()
                    .setStartDelay(1500)
                    .translationY(0f)
                    .alpha(1f).viewAnimatorOnEnd{
                    findViewById<TextView>(R.id.tvTip)
                        .animate()
                        .setStartDelay(5800)
                        .translationY(findViewById<TextView>(R.id.tvTip).height.toFloat())
                        .alpha(0f).clearListener()
                }
            }
        }
    }

    override fun onInitTheme(theme: AppThemeEnum) {
        findViewById<LinearLayoutCompat>(R.id.llTitle).setBackgroundColor(theme.titleColor)
        findViewById<AppCompatImageView>(R.id.ivBack).tintImage(theme.textTitleColor)
        findViewById<TextView>(R.id.tvTitle).setTextColor(theme.textTitleColor)
        findViewById<SudokuView>(R.id.sudokuView).setTheme(theme)
        findViewById<NumKeyboardView>(R.id.numKeyboardView).setTheme(theme)

        findViewById<ConstraintLayout>(R.id.conLayout).setBackgroundColor(theme.bgColor)
        findViewById<PkRankDoubleLayout>(R.id.rankLayout).setBackgroundColor(theme.bgColor)
        findViewById<View?>(R.id.appBgColor)?.setBackgroundColor(theme.bgColor)
        findViewById<PkRankDoubleLayout>(R.id.rankLayout).applyTheme(theme)

        findViewById<AppCompatImageView>(R.id.ivTineMod).tintImage(theme.textTitleColor)
        findViewById<AppCompatImageView>(R.id.ivClean).tintImage(theme.textTitleColor)
        // In landscape, the bottom bar uses the main background color; otherwise it uses the sub
        // color.
        if(resources.configuration.orientation== Configuration.ORIENTATION_LANDSCAPE){
            findViewById<View>(R.id.llBottom).setBackgroundColor(theme.bgColor)
        }else{
            findViewById<View>(R.id.llBottom).setBackgroundColor(theme.bgSubColor)
        }
    }

    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)

    }

    override fun onInitView() {
        setContentView(VivoR.layout.pk_activity_layout)
        // When the pre-match screen finishes, the match start is scheduled, the translucent status
        // and navigation flags are cleared on KitKat and later, and the status bar takes the theme
        // title color.
        findViewById<PkPreLayout>(R.id.pkPreLayout).listener = object :PkPreLayout.CompleteListener{
            override fun onComplete() {
                completeMatching()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                }
                this@GamePkActivity.setStatusBarColor(appTheme.titleColor)
            }

        }
        val isTint = AppConfigUtil.GAME_CONFIG_IS_NUM_TINT.get()
        initTintMod(isTint)
        findViewById<SudokuView>(R.id.sudokuView).onSudokuListener = OnSudokuListener()
        findViewById<NumKeyboardView>(R.id.numKeyboardView).onItemClickListener = KeyboardListener()
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            // A true result from Tools.cantOnclik drops the click; the exit prompt then differs
            // depending on whether an opponent was matched, and confirming closes after 300 ms.
            if(Tools.cantOnclik())return@setOnClickListener
            val tipResId = if(playerInfoList.size>0){
                VivoR.string.pk_exit_tip_1
            }else{
                VivoR.string.pk_exit_tip_2
            }
            object : SwitchDialog2(activity){
                override fun onBtContinueClick(view: View) {
                    super.onBtContinueClick(view)
                    handler.postDelayed({
                        finish()
                    },300)
                }
            }.setTexts(tipResId,VivoR.string.exit)
        }
        // Flips the stored number mode, but only after a puzzle has been loaded.
        findViewById<AppCompatImageView>(R.id.ivTineMod).setOnClickListener {
            if(this@GamePkActivity::configInfo.isInitialized){
                val isNumTint = AppConfigUtil.GAME_CONFIG_IS_NUM_TINT.get()
                initTintMod(!isNumTint)
            }
        }
        findViewById<AppCompatImageView>(R.id.ivClean).setOnClickListener {
            if(!this@GamePkActivity::configInfo.isInitialized)return@setOnClickListener
            // Clearing the board is offered only while a game has begun and is not yet complete,
            // and it asks for confirmation first.
            if(!configInfo.isBegin||configInfo.isComplete)return@setOnClickListener
            yesOrNoDialog.setOnTJDialogListener(object : OnTJDialogListener {
                override fun onBtContinueClick(view: View) {
                    UMengUtil.onEvent(activity,"game_more_clean_click")
                    Tools.showToast(getString(VivoR.string.success))
                    findViewById<SudokuView>(R.id.sudokuView).clean()
                }

            })
            yesOrNoDialog.setTexts(VivoR.string.dialog_clean_tip, VivoR.string.dialog_clean_continue)
        }

        findViewById<PkPreLayout>(R.id.pkPreLayout).apply {
            this.findViewById<LinearLayoutCompat>(R.id.llBack).setOnClickListener {
                finish()
            }
        }

        // Closing the result dialog ends the match screen.
        completeDialog.setOnDismissListener {
            finish()
        }

    }

    /**
     * Requests a match. On success, it starts the game, fills the pre-match layout, stores the
     * opponents and sets up the rank layout with the first opponent, or with null when there is
     * none. On failure, it closes after 2800 ms.
     */
    override fun onLoadData() {
        val request = NullRequest("sudoku","matching_pk_player")
        UIGoHttp.go(request,MatchingPkResponse::class.java,{
            if(!isFinishing() && !isDestroy){
                startGame(it.sudokuData,it.sudokuCode,it.level)
                beginTime = it.beginTime
                findViewById<PkPreLayout>(R.id.pkPreLayout).initUserData()
                // loadData is posted, so it runs in a later pass of the message loop after
                // initUserData.
                handler.post{
                    findViewById<PkPreLayout>(R.id.pkPreLayout).loadData(it.infoList)
                }
                if(it.infoList.isNotEmpty()){
                    playerInfoList.addAll(it.infoList)
                }
                // The same puzzle JSON is parsed again for the rank layout, and the finishing
                // checks are repeated before touching views.
                val grid = Gson().fromJson<Array<IntArray>>(it.sudokuData,  object : TypeToken<Array<IntArray>>(){}.type)
                if(grid!=null&&!isFinishing()&&!isDestroy){
                    if(it.infoList.isEmpty()){
                        findViewById<PkRankDoubleLayout>(R.id.rankLayout)
                            .setupPlayers(null,grid)
                    }else{
                        findViewById<PkRankDoubleLayout>(R.id.rankLayout)
                            .setupPlayers(it.infoList.first(),grid)
                    }

                }
            }
        },{
            handler.postDelayed({
                finish()
            },2800)
        })
    }

    override fun onBackPressed() {
        // During matching, back behaves normally; afterwards, it goes through the back icon so the
        // exit confirmation is shown.
        if(isMatching){
            super.onBackPressed()
        }else{
            findViewById<AppCompatImageView>(R.id.ivBack).callOnClick()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if(isFirstStart&&hasFocus){

            isFirstStart = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops both the replay timer and the board clock and releases the two dialogs.
        timerTask.stopTimer()
        yesOrNoDialog.destroy()
        completeDialog.destroy()
        findViewById<SudokuView>(R.id.sudokuView).stopTimer()
    }

    inner class StepTimerTask :BaseTimerTask() {
        /**
         * Elapsed replay time in milliseconds, advanced by 100 on each run.
         */
        var count = 0L

        /**
         * Applies each step whose time lies after time-100 and at or before time, so each call
         * covers one 100 ms window. For example, a step at 350 is applied when time is 400.
         */
        fun showStepsAt(time:Long) {
            // Starts at 1 because slot 0 belongs to the local player.
            var pIndex = 1
            playerInfoList.forEach {
                val list = it.stepInfoList
                var build = 0L
                // For a step with v below 1, the time is a timestamp offset by the player's
                // beginTime, so 5300 with beginTime 5000 gives 300. Otherwise, time is a delta
                // added to a running total, so deltas 200 and 150 give 200 and 350. Only these
                // steps add to the total.
                list.forEach { stepInfo ->
                    val stepTime = if(stepInfo.v<1){
                        stepInfo.time- it.beginTime
                    }else{
                        build += stepInfo.time
                        build
                    }
                    if(stepTime>time-100&&stepTime<=time){
                        // Copied to a val because the posted lambda runs later, when the captured
                        // var would already hold a later player's slot.
                        val index = pIndex
                        handler.post {
                            findViewById<PkRankDoubleLayout>(R.id.rankLayout).applyStep(index,stepInfo)
                        }
                    }
                }
                pIndex++
            }
        }

        /**
         * Applies the window ending at the current count, then moves on, so successive runs cover
         * 0, 100, 200 and so on.
         */
        override fun run() {
            showStepsAt(count)
            count+=100
        }
    }
}
