/*
 * Shows the puzzles of one difficulty level in a two-column grid, split into groups of eight with
 * a title row before each group after the first, and locks later groups until earlier puzzles have
 * been begun and the next group is unlocked. onLoadData builds the rows on the IO thread from the
 * local puzzle table and saved game configs, then publishes them on the UI thread. loadMoreData
 * fetches puzzles newer than lastTime, stores them, reloads the rows and then calls resumeConfig,
 * which at most hourly pulls the user's saved progress and reloads again. A broadcast refreshes
 * one puzzle after play. The unlocked group count is saved per level and read back on every load.
 */
package com.cyvanix.forum.sudoku.activity.index

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.dialog.LevelUnlockDialog
import app.dialog.LoadingDialog
import app.sudoku.dao.SudokuDao
import com.cyvanix.forum.sudoku.database.obj.SudokuObj
import app.util.tintImage

import com.google.gson.Gson
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.activity.RankLevelActivity
import com.cyvanix.forum.sudoku.activity.game.GameActivity
import com.cyvanix.forum.sudoku.adapter.LevelAdapter
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.enums.RankThemeEnum
import com.cyvanix.forum.sudoku.info.list.LevelInfo
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.msg.request.SudokuLevelRequest
import com.cyvanix.forum.sudoku.msg.request.UpdateRequest
import com.cyvanix.forum.sudoku.msg.response.SudokuConfigResponse
import com.cyvanix.forum.sudoku.msg.response.UserConfigResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.LoopUtil
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.forum.sudoku.utils.UMengUtil
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.database.TJDataBaseHelper
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.RxJavaUtil
import com.cyvanix.framework.utils.Tools

import me.dkzwm.widget.srl.SmoothRefreshLayout
import me.dkzwm.widget.srl.extra.footer.ClassicFooter

import me.dkzwm.widget.srl.RefreshingListenerAdapter as RefreshHandler

import java.util.Locale

import kotlin.math.max

class LevelActivity: AppActivity() {

    companion object{
        /**
         * Group size for locking; onLoadData also divides positions by a literal 8 when computing
         * group indexes, so both must stay equal.
         */
        const val LOCK_NUM = 8
        /**
         * Passes the title and level as extras; onInitValues reads them back under the same keys.
         */
        fun go(activity:AppActivity,title:String,level:Int){
            activity.startActivity(LevelActivity::class.java,arrayOf("title","level"),title,level)
        }
    }

    /**
     * Holds both puzzle rows (type 0) and group title rows (type 1) in display order; the adapter
     * is built over this list, so it must be changed only on the UI thread and followed by a
     * notify call.
     */
    private val infoList = ArrayList<LevelInfo>()
    private val infoAdapter = LevelAdapter(infoList)

    private var title = ""
    private var level = 0

    /**
     * Registered in onInitView and unregistered in onDestroy.
     */
    private val broadcastReceiver = UpdateReceiver()
    /**
     * Maps the level to the adapter position last opened, so the first load can scroll back to it.
     */
    private val paperUtil = PaperUtil("level_click")
    /**
     * Maps the level to the latest createTime seen in synced user configs; resumeConfig uses it as
     * the start of the next request, with -1 when nothing has been synced.
     */
    private val paperUtilConfigUpdate = PaperUtil("level_config_update")
    /**
     * Maps the level to the number of unlocked groups; it is written both when onLoadData finds
     * the lock point and when a group is bought.
     */
    private val paperUnLockUtil = PaperUtil("level_unlock")

    private val unlockDialog by lazy {
        LevelUnlockDialog(this)
    }
    private val loadDialog by lazy {
        LoadingDialog(this)
    }

    /**
     * Set by unlockLevel before its reload; the scroll restore in onLoadData checks it together
     * with isFinishLoad.
     */
    private var isUnlockAnim = false
    /**
     * True until the first list is published, so the scroll restore happens once.
     */
    private var isFinishLoad = true
    /**
     * The entry layout animation is played on the first published list only, not on reloads.
     */
    private var isPlayLayoutAnim = true
    /**
     * Largest showAt among the stored puzzles of this level; loadMoreData sends it so the server
     * returns only newer puzzles. It is written from IO threads.
     */
    private var lastTime = 0L
    /**
     * Counts consecutive failed attempts to start a reward video; reset by every successful unlock
     * path.
     */
    private var noAdNum = 0
    /**
     * Group index chosen on a title click, saved by unlockLevel; -1 until a title is clicked.
     */
    private var buyLevel = -1

    override fun onInitValues(savedInstanceState: Bundle?) {
        // The non-null assertion throws if the activity was started without a title extra, as go
        // always supplies one.
        title = intent.getStringExtra("title")!!
        level = intent.getIntExtra("level",0)

    }

    override fun onInitView() {
        setContentView(com.cyvanix.forum.sudoku.vivo.R.layout.level_activity_layout)

        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = title

        // Two columns; rows keep spanSize 1 for puzzles and 2 for titles, set in onLoadData, so
        // setSpanSizeConfig over the same list lets a title fill a whole row.
        findViewById<BaseRecyclerView>(R.id.recyclerView).toGridView(2)
        findViewById<BaseRecyclerView>(R.id.recyclerView).adapter = infoAdapter
        findViewById<BaseRecyclerView>(R.id.recyclerView).addItemDecoration(SpacingItemDecoration())
        findViewById<BaseRecyclerView>(R.id.recyclerView).setSpanSizeConfig(infoList)


        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            if (Tools.cantOnclik()){
                return@setOnClickListener
            }
            finish()
        }

        findViewById<AppCompatImageView>(R.id.ivRank).setOnClickListener{
            if (Tools.cantOnclik()){
                return@setOnClickListener
            }
            RankLevelActivity.go(this,level)
        }

        findViewById<AppCompatImageView>(R.id.ivToBottom).setOnClickListener {
            if (Tools.cantOnclik()){
                return@setOnClickListener
            }
            // Scrolls to the last row, counting title rows.
            findViewById<BaseRecyclerView>(R.id.recyclerView).scrollToPosition(infoList.size-1)
        }

        findViewById<AppCompatImageView>(R.id.ivToTop).setOnClickListener {
            if (Tools.cantOnclik()){
                return@setOnClickListener
            }
            findViewById<BaseRecyclerView>(R.id.recyclerView).scrollToPosition(0)
        }

        // Pull-to-refresh is off and only the footer load-more is active; it fetches new puzzles
        // from the server.
        findViewById<SmoothRefreshLayout>(R.id.refreshLayout).setDisableRefresh(true)
        findViewById<SmoothRefreshLayout>(R.id.refreshLayout).setDisableLoadMore(false)
        findViewById<SmoothRefreshLayout>(R.id.refreshLayout).setFooterView(ClassicFooter(this))

        findViewById<SmoothRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : RefreshHandler() {
            override fun onLoadingMore() {
                // The footer is closed with the fetch result; on failure loadMoreData reports
                // false only while the activity is not finishing.
                loadMoreData {
                    findViewById<SmoothRefreshLayout>(R.id.refreshLayout).refreshComplete(it)
                }
            }

            override fun onRefreshing() {}
        })


        infoAdapter.setOnItemClickListener(LevelItemClickListener())

        // UpdateReceiver handles this action, which carries the code of the puzzle that changed.
        val filter = IntentFilter("cyvanix_update_item")
        activity.registerReceiver(broadcastReceiver, filter)

        // Dismissing a tip of unlockDialog, such as a network error in loadMoreData, closes the
        // level screen only when it has no puzzles to show.
        unlockDialog.setOnDismissListener(object : DialogInterface.OnDismissListener{
            override fun onDismiss(dialog: DialogInterface?) {
                if (infoList.isEmpty()) finish()
            }

        })
    }

    override fun onInitTheme(appThemeEnum: AppThemeEnum) {
        val rankThemeEnum = RankThemeEnum.getRankTheme(level)
        // The base theme colors the title bar and background with the level's rank color; other
        // themes use the theme's own title color.
        if(appThemeEnum.isBaseTheme){
            setStatusBarColor(rankThemeEnum.colorBg)
            findViewById<RelativeLayout>(R.id.rlTitle).setBackgroundColor(rankThemeEnum.colorBg)
            findViewById<CoordinatorLayout>(R.id.coordLayout).setBackgroundColor(rankThemeEnum.colorBg)
        }else{
            setStatusBarColor(appThemeEnum.titleColor)
            findViewById<RelativeLayout>(R.id.rlTitle).setBackgroundColor(appThemeEnum.titleColor)
            findViewById<CoordinatorLayout>(R.id.coordLayout).setBackgroundColor(appThemeEnum.titleColor)
        }

        findViewById<AppCompatImageView>(R.id.ivToTop).tintImage(appThemeEnum.textTitleColor)
        findViewById<AppCompatImageView>(R.id.ivToBottom).tintImage(appThemeEnum.textTitleColor)
        findViewById<AppCompatImageView>(R.id.ivBack).tintImage(appThemeEnum.textTitleColor)
        findViewById<AppCompatImageView>(R.id.ivRank).tintImage(appThemeEnum.textTitleColor)
        findViewById<TextView>(R.id.tvTitle).setTextColor(appThemeEnum.textTitleColor)
        findViewById<TextView>(R.id.tvLevelNum).setTextColor(appThemeEnum.textTitleColor)
        infoAdapter.levelTheme = rankThemeEnum
        infoAdapter.initTheme(appThemeEnum)
    }

    /**
     * Each call rebuilds the whole list, so it is used as the reload after unlocks and after the
     * server adds puzzles or progress.
     */
    override fun onLoadData() {
        RxJavaUtil.runOnIOToUI(object : RxJavaUtil.RxTask<List<LevelInfo>>() {
            var completeNum = 0
            var allNum = 0
            // A puzzle counts as begun when a game config is stored under its code; begun puzzles
            // up to the lock point decide how many groups open.
            override fun onIOThreadBack(): List<LevelInfo> {
                val list = ArrayList<LevelInfo>()
                // -1 means no unlock count is saved yet, so the count is derived from begun
                // puzzles instead.
                var unLockPosition = -1
                if (paperUnLockUtil.contains(level.toString())){
                    unLockPosition = paperUnLockUtil.readOrDefault(level.toString(),-1)
                }

                val sudokuList = SudokuDao.getByTypeAndLevel("level",level)
                // This local config store shadows the click-position field only inside this
                // method; onUIThread below uses the field.
                val paperUtil = PaperUtil(PaperUtil.bookGameConfigName)
                if(sudokuList!=null){
                    val sudokuCodeSet = paperUtil.allKeys.toHashSet()
                    var beginNum = 0
                    var position = 0
                    // Becomes true at the first locked title; after that beginNum stops counting
                    // and every later puzzle is locked.
                    var boo = false
                    // Set by the first puzzle without a config; a group locks only if some earlier
                    // puzzle is still unbegun.
                    var hasUnBegin = false
                    for (sudokuObj in sudokuList) {
                        // number of unlocked groups: the saved one, else derived from begun puzzles
                        val needNum = if (unLockPosition==-1) beginNum/8 +1 else unLockPosition
                        // One-based group of this puzzle; positions 0..7 give 1 and 8..15 give 2.
                        val index = position/8 +1

                        val levelInfo = LevelInfo(sudokuObj)
                        levelInfo.spanSize= 1
                        if (sudokuCodeSet.contains(levelInfo.code)){
                            if (!boo){
                                beginNum ++
                            }
                            val levelConfigInfo = paperUtil.read(levelInfo.code) as SudokuConfigInfo
                            levelInfo.itemArray = levelConfigInfo.itemValues()
                            levelInfo.isBegin = levelConfigInfo.isBegin
                            if (levelConfigInfo.isComplete){
                                levelInfo.completeTime = levelConfigInfo.timeStr
                            }
                        }else{
                            hasUnBegin = true
                        }
                        // a group title before every LOCK_NUM puzzles
                        if (!boo && position>0 && position%LOCK_NUM ==0){
                            val titleInfo = LevelInfo()
                            titleInfo.type = 1
                            titleInfo.spanSize = 2
                            titleInfo.beginNum = beginNum
                            // Puzzles before this title, e.g. 8 for the second group; a click
                            // unlocks only when beginNum equals this, meaning every earlier puzzle
                            // was begun.
                            titleInfo.needNum = (index-1)*8
                            titleInfo.info = index
                            // Example with nothing saved: five of the first eight begun gives
                            // needNum 5/8+1 = 1 at position 8, and index 2 > 1, so the second
                            // group title ends the open part and everything after it is locked.
                            if (index > needNum && !boo && hasUnBegin){
                                // Saves the derived count so later loads use it fixed instead of
                                // recomputing it from begun puzzles.
                                if (unLockPosition != needNum){
                                    paperUnLockUtil.write(level.toString(),needNum)
                                }
                                titleInfo.isEndTitle = true
                                boo = true
                            }
                            list.add(titleInfo)
                        }

                        // Every puzzle after the end title is locked, including the one at this
                        // position.
                        levelInfo.isLock = boo
                        position++
                        levelInfo.position = position
                        list.add(levelInfo)

                        allNum++
                        if (levelInfo.isFinish){
                            completeNum++
                        }

                        // Tracks the newest showAt for the next server fetch in loadMoreData.
                        if (sudokuObj.showAt > lastTime){
                            lastTime = sudokuObj.showAt
                        }
                    }
                }
                return list
            }

            // A null list leaves the current rows and counter unchanged.
            override fun onUIThread(list: List<LevelInfo>?) {
                if (list==null)return
                infoList.clear()
                infoList.addAll(list)

                val tvLevelNum = findViewById<TextView>(R.id.tvLevelNum)
                tvLevelNum.text = "$completeNum/$allNum"
                infoAdapter.notifyDataSetChanged()

                // Only the first publish scrolls to the saved click position; later reloads keep
                // the user's place.
                if(!isUnlockAnim && isFinishLoad){
                    isUnlockAnim = false
                    isFinishLoad = false
                    // Reads the field store written on each puzzle click, not the local config
                    // store of onIOThreadBack.
                    val position = paperUtil.readOrDefault(level.toString(),0)
                    findViewById<BaseRecyclerView>(R.id.recyclerView).scrollToPosition(position)
                }

                if (isPlayLayoutAnim){
                    isPlayLayoutAnim = false
                    val anim = AnimationUtils.loadAnimation(activity, com.cyvanix.forum.sudoku.vivo.R.anim.level_list_item_anim)
                    val controller = LayoutAnimationController(anim)
                    controller.delay =0.3f
                    controller.order = LayoutAnimationController.ORDER_NORMAL
                    findViewById<BaseRecyclerView>(R.id.recyclerView).layoutAnimation = controller
                    findViewById<BaseRecyclerView>(R.id.recyclerView).startLayoutAnimation()
                }

                // Levels above 4 share one key.
                val key = when(level){
                    0->LoopUtil.Key.LevelUpdate0
                    1->LoopUtil.Key.LevelUpdate1
                    2->LoopUtil.Key.LevelUpdate2
                    3->LoopUtil.Key.LevelUpdate3
                    4->LoopUtil.Key.LevelUpdate4
                    else ->LoopUtil.Key.LevelUpdate5
                }
                // The check runs with false before fetching and with true only after a fetch
                // succeeds, so a failed fetch is tried again on the next load.
                if (LoopUtil.isDayChanged(key,false)){
                    loadMoreData { success->
                        if (success){
                            LoopUtil.isDayChanged(key,true)
                        }
                    }
                }
            }

        })
    }

    /**
     * The callback gets true after new puzzles are handled on the UI thread, or false after a
     * shown error; the footer and the daily check both rely on it.
     */
    private fun loadMoreData(l:(Boolean)->Unit){

        val request = SudokuLevelRequest()
        request.requestCode = "sudoku"
        request.parameter = "get_level_v2"
        val info = request.Info()
        info.level = level
        // Only puzzles newer than this time are requested.
        info.time = lastTime
        request.setInfoFirst(info)

        UIGoHttp.go(request,SudokuConfigResponse::class.java,true,true,{
            RxJavaUtil.runOnIOThread(object : RxJavaUtil.IOTask{
                override fun onIOThread() {
                    val allCodes = SudokuDao.getAllCodes()
                    val sudokuObjList = ArrayList<SudokuObj>()
                    // Starts from the sent time, so lastTime can only grow.
                    var updateTime = info.time
                    for (levelSudokuInfo in it.infoList) {
                        // With an empty or missing code list every returned puzzle is inserted;
                        // otherwise codes already stored are skipped, which keeps repeated fetches
                        // from adding copies.
                        if (allCodes==null|| allCodes.isEmpty()|| !allCodes.contains(levelSudokuInfo.code)){
                            val sudokuObj = SudokuObj()
                            sudokuObj.code = levelSudokuInfo.code
                            sudokuObj.data = levelSudokuInfo.data
                            sudokuObj.level = levelSudokuInfo.level
                            sudokuObj.lockType = levelSudokuInfo.lockType
                            sudokuObj.isFinish = false
                            sudokuObj.showAt = levelSudokuInfo.showAt
                            sudokuObj.price = levelSudokuInfo.price
                            sudokuObj.type = levelSudokuInfo.type
                            sudokuObj.createAt = System.currentTimeMillis()
                            sudokuObjList.add(sudokuObj)
                        }
                        if (levelSudokuInfo.showAt > updateTime){
                            updateTime = levelSudokuInfo.showAt
                        }
                    }
                    if (sudokuObjList.isNotEmpty()){
                        SudokuDao.insertSudokus(sudokuObjList)
                    }
                    // The callback and reload run on the UI thread; the reload happens only if
                    // something was inserted and the screen is still open.
                    handler?.post{
                        l(true)
                        if (sudokuObjList.isNotEmpty() && !isFinishing){
                            onLoadData()
                        }
                    }
                    // Runs after the post is queued, so lastTime may still hold the old value when
                    // that reload starts.
                    lastTime = max(lastTime,updateTime)
                    // The progress sync is chained after each successful puzzle fetch.
                    resumeConfig()
                }

            })


        },{
            // An error in the response has priority over the result-code messages; the tip
            // dialog's dismiss listener closes the screen if no rows loaded.
            if (!isFinishing){
                if(it!=null){
                    if(it.message!=null && it.message.isNotEmpty()){
                        unlockDialog.showTip(it.message)
                    }else{
                        if (it.resultCode=="user_time_out" || it.resultCode=="user_error"){
                            unlockDialog.showTip(Tools.getResString(com.cyvanix.forum.sudoku.vivo.R.string.dialog_lading_tip_user_error))
                        }else{
                            unlockDialog.showTip("网络访问出错")
                        }
                    }
                }else{
                    unlockDialog.showTip("网络访问出错")
                }
                // Not called when the activity is finishing, so the footer stays open in that
                // case.
                l(false)
            }

        })
    }

    /**
     * Pulls the user's saved games for this level from the server, stores missing puzzles and
     * configs, marks finished puzzles, then reloads the list.
     */
    private fun resumeConfig(){
        val key = when(level){
            0->LoopUtil.Key.LevelUpdateConfig0
            1->LoopUtil.Key.LevelUpdateConfig1
            2->LoopUtil.Key.LevelUpdateConfig2
            3->LoopUtil.Key.LevelUpdateConfig3
            4->LoopUtil.Key.LevelUpdateConfig4
            else ->LoopUtil.Key.LevelUpdateConfig5
        }
        // Taken before the request, so the 800 ms minimum below includes network time.
        val startTime = System.currentTimeMillis()
        // Interval is 60*60*1000 = 3,600,000 ms; with false it only checks, and the interval is
        // recorded at the end of a successful sync.
        if(LoopUtil.checkIntervalAndUpdate(key,60*60*1000L,false)){
            val startPosition = paperUtilConfigUpdate.readOrDefault(level.toString(),-1L)
            val request = UpdateRequest("user","config_level",startPosition,true,level)
            UIGoHttp.go(request,UserConfigResponse::class.java,{
                RxJavaUtil.runOnIOThread(object : RxJavaUtil.IOTask{
                    override fun onIOThread() {
                        val paperConfigUtil = PaperUtil(PaperUtil.bookGameConfigName)
                        val database = TJDataBaseHelper.create(activity)
                        val dbHelper = database.database
                        // All puzzle inserts and updates share one transaction; if any step
                        // throws, endTransaction runs without success, the changes are rolled
                        // back, and the cursor and interval writes below are skipped.
                        dbHelper.beginTransaction()
                        val map = SudokuDao.getAllMap()
                        var updateTime = startPosition
                        try {
                        for (info in it.infoList){
                            // A server entry whose puzzle is neither stored locally nor included
                            // in the response is skipped.
                            var sudokeObj = if(map!=null) map[info.code] else null
                            if (sudokeObj==null){
                                val sudokuInfo = info.sudokuInfo
                                if(sudokuInfo!=null){
                                    sudokeObj = SudokuObj().also { sudokuObj->
                                        sudokuObj.code = sudokuInfo.code
                                        sudokuObj.data = sudokuInfo.data
                                        sudokuObj.level = sudokuInfo.level
                                        sudokuObj.lockType = sudokuInfo.lockType
                                        sudokuObj.isFinish = false
                                        sudokuObj.showAt = sudokuInfo.showAt
                                        sudokuObj.price = sudokuInfo.price
                                        sudokuObj.type = sudokuInfo.type
                                        sudokuObj.createAt = System.currentTimeMillis()
                                    }
                                    val result = SudokuDao.insertSudoku(sudokeObj)
                                    // A failed insert drops the entry so no config is written for
                                    // a puzzle that is not stored.
                                    if (result<=0){
                                        sudokeObj = null
                                    }
                                }

                            }

                            if (sudokeObj!=null){
                                // An existing local config is reused and overwritten with the
                                // server's state; otherwise one is built from the puzzle's data
                                // and level.
                                val sudoConfigInfo: SudokuConfigInfo = if(paperConfigUtil.contains(sudokeObj.code)) {
                                    paperConfigUtil.read(sudokeObj.code) as SudokuConfigInfo
                                } else{ SudokuConfigInfo(sudokeObj.data, sudokeObj.level) }
                                sudoConfigInfo.code = info.code
                                // The user's grid arrives as JSON and is parsed as an array of int
                                // arrays.
                                sudoConfigInfo.setUserData(Gson().fromJson(info.data, Array<IntArray>::class.java))
                                sudoConfigInfo.isComplete = info.isComplete
                                val isComplete = sudoConfigInfo.isComplete
                                // Any synced game counts as begun, which feeds the group unlock
                                // count on the next load.
                                sudoConfigInfo.isBegin = true
                                sudoConfigInfo.beginTime = info.beginTime
                                sudoConfigInfo.isRootAnswer = info.isRootAnswer
                                sudoConfigInfo.isRootReplay = info.isRootReplay
                                if (isComplete){
                                    sudoConfigInfo.endTime = info.completeTime
                                }
                                paperConfigUtil.write(sudoConfigInfo.code,sudoConfigInfo)

                                // A puzzle already finished locally keeps its stored state;
                                // otherwise it takes the server's completion and is marked bought
                                // at the game's createTime.
                                if (!sudokeObj.isFinish){
                                    sudokeObj.isFinish = info.isComplete
                                    sudokeObj.isBuy = true
                                    sudokeObj.buyAt = info.createTime
                                    SudokuDao.updateSudoku(sudokeObj)
                                }
                                // Only entries that were applied move the cursor forward.
                                updateTime = max(updateTime,info.createTime)
                            }
                        }
                        dbHelper.setTransactionSuccessful()
                        } finally {
                        dbHelper.endTransaction()
                        }
                        // Keeps the reload at least 800 ms after startTime, e.g. 300 ms elapsed
                        // gives a 500 ms delay and 1000 ms elapsed gives 0.
                        val deltaTime = max(0L,800-(System.currentTimeMillis()-startTime))
                        handler.postDelayed({
                            onLoadData()
                        },deltaTime)

                        // Saved after the commit, so the next request starts from the newest
                        // applied createTime.
                        paperUtilConfigUpdate.write(level.toString(),updateTime)
                        LoopUtil.checkIntervalAndUpdate(key,60*60*1000L,true)
                    }
                })


            })
        }
    }

    /**
     * buyLevel must already hold the clicked group index; saving it makes the next load keep that
     * group open and lock only from the following title.
     */
    private fun unlockLevel(isVideo:Boolean = false){
        // The saved count replaces the derived one, e.g. buying group 2 saves 2, so the title of
        // group 3 becomes the new end title.
        paperUnLockUtil.write(level.toString(),buyLevel)
        // Set before the reload, which then skips the scroll restore.
        isUnlockAnim = true
        onLoadData()

        if (isVideo){
            Tools.showToast("给大佬让路，解锁成功",1)
        }else{
            Tools.showToast("解锁成功",1)
        }

    }


    /**
     * Refreshes the one row whose game changed, then the begun count on the end title so its
     * unlock check sees the new state.
     */
    private fun update(code:String){
        val paperUtil = PaperUtil(PaperUtil.bookGameConfigName)
        for ((position, levelInfo) in infoList.withIndex()) {
            if (levelInfo.code == code) {
                if (paperUtil.contains(code)) {
                    val sudoConfigInfo = paperUtil.read(code) as SudokuConfigInfo
                    levelInfo.itemArray = sudoConfigInfo.itemValues()
                    levelInfo.isBegin = sudoConfigInfo.isBegin
                    if (sudoConfigInfo.isComplete){
                        levelInfo.completeTime = sudoConfigInfo.timeStr
                        levelInfo.isFinish = true
                    }
                    infoAdapter.notifyItemChanged(position)
                }
                // Stops at the first row with this code whether or not a config exists.
                break
            }
        }

        // An index of -1 means no end title exists; a title can never be at index 0, so greater
        // than 0 means found.
        val beginTitlePosition2 = findTitlePosition()
        if (beginTitlePosition2[0]>0){
            infoList[beginTitlePosition2[0]].beginNum = beginTitlePosition2[1]
            infoAdapter.notifyItemChanged(beginTitlePosition2[0])
        }
    }

    /**
     * Puzzle rows open the game unless locked and unbegun; title rows try to unlock their group.
     */
    inner class LevelItemClickListener: BaseRecyclerAdapter.OnItemClickListener<LevelAdapter.Holder, LevelInfo> {
        override fun onItemClick(holder: LevelAdapter.Holder, item: LevelInfo, position: Int) {
            if (Tools.cantOnclik()){
                return
            }

            if (item.type == 0){
                // A begun puzzle stays playable even when it falls in a locked group.
                if (item.isLock && !item.isBegin){
                    Tools.showToast(getString(com.cyvanix.forum.sudoku.vivo.R.string.level_unlock_tip1))
                }else{
                    // The display name is the title with a fixed substring removed plus the
                    // one-based position padded to two digits, e.g. position 7 gives "07".
                    GameActivity.toActivity(this@LevelActivity,item.code,Gson().toJson(item.data),item.level,String.format(Locale.getDefault(),"%s%02d",title.replace("题库",""),item.position),item.lockType,item.price,item.sudokuType,RankThemeEnum.getRankColor(item.level))
                    // Saved so the first load of this level scrolls back to the row just opened.
                    paperUtil.write(level.toString(),position)
                }
            }else{
                // Only unlocks when every puzzle before this title has been begun; otherwise the
                // click does nothing.
                if (item.beginNum == item.needNum){
                    val userCoin = AppConfigUtil.USER_COIN.get()
                    // Above 20000 coins the group unlocks at once without a video.
                    if (userCoin>20000){
                        noAdNum = 0
                        buyLevel = item.info as Int
                        unlockLevel(true)
                        UMengUtil.onEvent(context,"level_unlock_vip")
                    }else{
                        // When the video starts, only buyLevel is set; onVideoClose does the
                        // unlock after a completed view.
                        if (adEasy.showVideo()){
                            noAdNum = 0
                            UMengUtil.onEvent(context,"video_level_unlock")
                            buyLevel = item.info as Int
                        }else{
                            UMengUtil.onEvent(context,"video_reward_click_fail")

                            // The count rises even without a network, so once it reaches three the
                            // next failure while connected unlocks.
                            noAdNum++
                            val isNetwork = isNetworkConnected(activity)
                            // On the third consecutive failure while connected the group unlocks
                            // without a video, e.g. failures one and two show the failure toast
                            // and the third unlocks.
                            if (noAdNum>=3 && isNetwork){
                                noAdNum = 0
                                buyLevel = item.info as Int
                                unlockLevel()
                                UMengUtil.onEvent(context,"video_level_unlock_fail")
                            }else if(isNetwork){
                                Tools.showToast(getString(com.cyvanix.forum.sudoku.vivo.R.string.fail))
                            }else{
                                Tools.showToast(getString(com.cyvanix.forum.sudoku.vivo.R.string.dialog_lading_tip_error))
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Returns the index of the end title, or -1, and the number of begun rows before it; rows
     * after the end title are not counted.
     */
    private fun findTitlePosition():IntArray{
        val needPosition = intArrayOf(-1,0)
        var i = 0
        for (info in infoList) {
            if(info.type==1 && info.isEndTitle){
                needPosition[0] = i
                break
            }
            if (info.isBegin){
                needPosition[1] +=1
            }
            i++
        }
        return needPosition
    }

    /**
     * Counts finished rows in the current list; used for the counter after a broadcast.
     */
    private fun getComplete(): Int {
        var num = 0
        for (levelInfo in infoList) {
            if (levelInfo.isFinish){
                num++
            }
        }
        return num
    }

    /**
     * Gives 8 dp around cells; each column keeps half the gap on its inner side, so the two halves
     * add up to the full 8 dp between columns.
     */
    inner class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        private val spacing: Int =  Tools.dpToPx(8)
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)

            // Falls back to alternating by position when the view has no grid layout params.
            val spanIndex = (view.layoutParams as? GridLayoutManager.LayoutParams)?.spanIndex ?: position % 2

            // 设置左右间距
            if (spanIndex == 0) {
                outRect.left = spacing
                outRect.right = spacing / 2   // 左列右边缩小为一半
            } else {
                outRect.right = spacing
                outRect.left = spacing / 2   // 右列左边缩小为一半
            }

            // 只有第一行设置上间距
            if (position <= 1) {
                outRect.top = spacing
            }

            outRect.bottom = spacing
        }
    }

    /**
     * Updates one row and the counter while the screen is open, with no full reload.
     */
    inner class UpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null){
                // The non-null assertion throws if the broadcast lacks a code extra.
                val code = intent.getStringExtra("code")!!
                update(code)
                val complete = getComplete()
                val tvLevelNum = findViewById<TextView>(R.id.tvLevelNum)
                // The total counts only puzzle rows, so title rows do not inflate it.
                tvLevelNum.text = "$complete/${infoList.count { it.type == 0 }}"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Wrapped because unregistering a receiver that is not registered throws.
            activity.unregisterReceiver(broadcastReceiver)
        }catch (e:Exception){
            LogUtil.exception(e)
        }
        unlockDialog.destroy()
    }

    /**
     * Returns false when there is no active network.
     */
    private fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        return activeNetwork?.isConnected ?: false
    }

    /**
     * Completing the video unlocks the group stored in buyLevel by the title click; closing it
     * early changes nothing.
     */
    override fun onVideoClose(isComplete: Boolean) {
        if (isComplete){
            unlockLevel()
        }
    }

}
