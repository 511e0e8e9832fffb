/*
 * Shows the home game grid: a level selector, an optional PK entry and a title row built on the
 * device, followed by daily challenge puzzles fetched from the server. onLoadData builds the local
 * rows on an IO thread and swaps them into infoList on the UI thread, then calls updateByHttp,
 * which turns each challenge into a SudokuObj, stores puzzles not seen before, merges saved
 * progress and appends the results. Click listeners on the grid and the level row open the game,
 * ranking, calendar, PK and user screens. A broadcast receiver registered in onCreate and removed
 * in onDestroy triggers a server refresh, and onResume may show the rate dialog.
 */
package com.cyvanix.forum.sudoku.activity.index

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import androidx.recyclerview.widget.RecyclerView
import app.dialog.RateDialog
import app.sudoku.dao.SudokuDao
import com.cyvanix.forum.sudoku.database.obj.SudokuObj
import com.google.gson.Gson
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.activity.AppFragment
import com.cyvanix.forum.sudoku.activity.CalendarActivity
import com.cyvanix.forum.sudoku.activity.RankCodeActivity
import com.cyvanix.forum.sudoku.activity.RankPkActivity
import com.cyvanix.forum.sudoku.activity.game.GamePkActivity
import com.cyvanix.forum.sudoku.activity.game.GameActivity
import com.cyvanix.forum.sudoku.activity.user.UserInfoActivity
import com.cyvanix.forum.sudoku.adapter.IndexGameAdapter
import com.cyvanix.forum.sudoku.adapter.IndexGameLevelAdapter
import com.cyvanix.forum.sudoku.adapter.IndexGameUserAdapter
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.enums.IndexGameLevelEnum
import com.cyvanix.forum.sudoku.info.enums.RankThemeEnum
import com.cyvanix.forum.sudoku.info.list.IndexGameInfo
import com.cyvanix.forum.sudoku.info.list.IndexGameItemInfo
import com.cyvanix.forum.sudoku.info.list.SudokuUserInfo
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.msg.request.DateChallengeRequest
import com.cyvanix.forum.sudoku.msg.request.NullRequest
import com.cyvanix.forum.sudoku.msg.response.DateChallengeResponse
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.OnLineParameterUtil
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.forum.sudoku.utils.ParameterKey
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.listener.OnTJHolderItemClickListener
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.FileUtil
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.RxJavaUtil
import com.cyvanix.framework.utils.Tools
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class IndexGameFragment : AppFragment() {
    /**
     * Column count of the grid, passed to every IndexGameInfo builder so each row knows how many
     * columns it spans.
     */
    private val spanSize: Int = if (Tools.isPad()) 3 else 2
    /**
     * Backing list of infoAdapter and of the grid's span config; in this class it is mutated only
     * inside onUIThread callbacks.
     */
    val infoList = ArrayList<IndexGameInfo>()
    private val infoAdapter = IndexGameAdapter(infoList)
    /**
     * Rebuilt on every onLoadData and shown through levelAdapter inside the level row.
     */
    private val levelList = ArrayList<IndexGameLevelEnum>()
    private val levelAdapter = IndexGameLevelAdapter(levelList)
    val userSudokuList = ArrayList<SudokuUserInfo>()
    private val userSudokuAdapter = IndexGameUserAdapter(userSudokuList)
    //region config
    private val isOpenPkMode = true
    //endregion

    //region vars
    private val broadcastReceiver = UpdateReceiver()
    /**
     * Makes the entry animation play on the first successful load only; onUIThread clears it after
     * starting the animation.
     */
    var isPlayLayoutAnim = true
    private val rateDialog by lazy {
        RateDialog(activity)
    }
    //endregion

    //region inner
    inner class OnItemClickListener : BaseRecyclerAdapter.OnItemClickListener<IndexGameAdapter.Holder, IndexGameInfo> {
        override fun onItemClick(holder: IndexGameAdapter.Holder, info: IndexGameInfo, position: Int) {
            // The click is dropped whenever Tools.cantOnclik() reports true; the other listeners
            // use the same guard.
            if(Tools.cantOnclik()){
                return
            }
            // 2: sudoku item, 5: calendar entry, 6: pk entry
            if (info.type == 2) {
                // Type 2 entries are expected to carry a SudokuObj; its puzzle data is passed to
                // GameActivity as Gson JSON, together with the adapter's color for its level.
                val sudokuObj = info.info as SudokuObj
                GameActivity.toActivity((activity as AppActivity),sudokuObj.code!!,
                    Gson().toJson(sudokuObj.data),sudokuObj.level,sudokuObj.title,sudokuObj.lockType,
                    sudokuObj.price,sudokuObj.type,infoAdapter.getColor(sudokuObj.level))
            } else if (info.type == 5) {
                startActivity(CalendarActivity::class.java)
            } else if(info.type == 6) {
                // Blocks a second request while one is pending or the PK screen is just opening.
                if(isBeginPkIng){
                    return
                }
                isBeginPkIng = true
                // GamePkActivity is started only after this request succeeds; the flag is cleared
                // 1500 ms later on success, or at once on failure so the entry can be tapped
                // again.
                val request = NullRequest("sudoku","buy_pk_ticket")
                UIGoHttp.go(request,NullResponse::class.java,{
                    startActivity(GamePkActivity::class.java)
                    handler.postDelayed({
                        isBeginPkIng = false
                    },1500)
                }, onFail = {
                    isBeginPkIng = false
                })
            }
        }

    }

    inner class HolderItemClickListener : OnTJHolderItemClickListener<IndexGameInfo> {
        override fun onClick(view: View, data: IndexGameInfo, position: Int) {
            if(Tools.cantOnclik()){
                return
            }
            if(view.id == R.id.ivRank) {
                // onLoadData inserts the PK entry at index 1, so position 1 opens the PK ranking;
                // any other rank icon reads a SudokuObj from the row.
                if(position == 1) {
                    startActivity(RankPkActivity::class.java)
                } else {
                    val sudokuObj = data.info as SudokuObj
                    RankCodeActivity.go((activity as AppActivity),sudokuObj.code!!,sudokuObj.title,RankThemeEnum.getRankColor(sudokuObj.level))
                }
            } else if(view.id == R.id.llPlay) {
                val sudokuObj = data.info as SudokuObj
                GameActivity.toActivity((activity as AppActivity),sudokuObj.code!!,
                    Gson().toJson(sudokuObj.data),sudokuObj.level,sudokuObj.title,sudokuObj.lockType,
                    sudokuObj.price,sudokuObj.type,infoAdapter.getColor(sudokuObj.level))
            } else if(view.id == R.id.ivRefresh) {
                // The refresh icon reruns the server fetch, which replaces the earlier challenge
                // rows.
                updateByHttp()
            } else if(view.id == R.id.ivHead1) {
                // Each head icon maps to one slot of idList (0, 1, 2); the size check makes taps
                // on empty slots do nothing. The chosen id is stored in userId before the profile
                // opens.
                val data = data.info as IndexGameItemInfo
                if(data.idList.size > 0) {
                    data.userId = data.idList[0]
                    UserInfoActivity.go(activity as AppActivity,data.userId)
                }
            } else if(view.id == R.id.ivHead2) {
                val data = data.info as IndexGameItemInfo
                if(data.idList.size > 1) {
                    data.userId = data.idList[1]
                    UserInfoActivity.go(activity as AppActivity,data.userId)
                }
            } else if(view.id == R.id.ivHead3) {
                val data = data.info as IndexGameItemInfo
                if(data.idList.size > 2) {
                    data.userId = data.idList[2]
                    UserInfoActivity.go(activity as AppActivity,data.userId)
                }
            }
        }

    }
    inner class LevelItemClickListener : BaseRecyclerAdapter.OnItemClickListener<IndexGameLevelAdapter.Holder,IndexGameLevelEnum> {
        override fun onItemClick(
            holder: IndexGameLevelAdapter.Holder,
            info: IndexGameLevelEnum,
            position: Int
        ) {
            if(Tools.cantOnclik()){
                return
            }
            // The level value picks both the screen title and the level shown by LevelActivity.
            LevelActivity.go(activity as AppActivity,getLevelTitle(info.level),info.level)
        }

        private fun getLevelTitle(level:Int):String {
            // Levels 0 to 5 map to the six title strings; any other value, such as 7, falls back
            // to the first title.
            return when(level){
                0->{
                    getString(R.string.app_game_title_level_1)
                }
                1->{
                    getString(R.string.app_game_title_level_2)
                }
                2->{
                    getString(R.string.app_game_title_level_3)
                }
                3->{
                    getString(R.string.app_game_title_level_4)
                }
                4->{
                    getString(R.string.app_game_title_level_5)
                }
                5->{
                    getString(R.string.app_game_title_level_6)
                }
                else->{
                    getString(R.string.app_game_title_level_1)
                }
            }
        }

    }
    inner class UpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent is ignored; senders must put a "code" string extra, otherwise code!!
            // throws.
            if(intent!=null){
                val code = intent.getStringExtra("code")
                update(code!!)
            }
        }
    }

    inner class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        val spacing = Tools.dpToPx(12)
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
        }
    }
    //endregion
    private var isBeginPkIng = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only broadcasts with this action reach the receiver.
        val filter = IntentFilter("cyvanix_update_item")
        val broadcastReceiverNew = broadcastReceiver
        // Paired with the unregister in onDestroy. Every "cyvanix_update_item" broadcast triggers
        // a server refresh.
        activity.registerReceiver(broadcastReceiverNew, filter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.index_game_fragment_layout, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws if the receiver is not registered, so the exception is logged
        // instead of breaking teardown.
        try {
            activity.unregisterReceiver(broadcastReceiver)
        }catch (e:Exception){
            LogUtil.exception(e)
        }
        rateDialog.destroy()
    }

    override fun onInitTheme(theme: AppThemeEnum) {
        infoAdapter.initTheme(theme)
        levelAdapter.initTheme(theme)
    }

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        // Grid with spanSize columns; setSpanSizeConfig reads infoList so each entry can span its
        // own width.
        baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).toGridView(spanSize)
        baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).setSpanSizeConfig(infoList)
        baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).adapter = infoAdapter
        baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).addItemDecoration(SpacingItemDecoration())
        infoAdapter.setOnItemClickListener(OnItemClickListener())
        // Taps on these child views go to HolderItemClickListener; taps elsewhere on a row go to
        // OnItemClickListener.
        infoAdapter.setOnTJHolderItemIdClickListener(HolderItemClickListener(),R.id.tvSubTitle,R.id.ivRank,R.id.llPlay,R.id.ivRefresh,R.id.ivHead1,R.id.ivHead2,R.id.ivHead3)
        levelAdapter.setOnItemClickListener(LevelItemClickListener())
    }

    override fun onLoadData() {
        // Only locked levels are rechecked: a level stays locked while it is above USER_RANK, so
        // with rank 2, level 3 stays locked and level 2 unlocks. The enum constants are changed in
        // place, so an unlocked level stays unlocked for the process.
        levelList.clear()
        IndexGameLevelEnum.values().forEach {
            if(it.isLock) {
                it.isLock = it.level > AppConfigUtil.USER_RANK.get<Int>()
            }
            levelList.add(it)
        }
        RxJavaUtil.runOnIOToUI(object :RxJavaUtil.RxTask<MutableList<IndexGameInfo>>(){
            override fun onIOThreadBack(): MutableList<IndexGameInfo>? {
                FileUtil.CurrentTime.begin()
                val list = ArrayList<IndexGameInfo>()
                // Final order is level row, PK entry, title: the PK entry is inserted at index 1
                // and pushes the title to index 2.
                list.add(IndexGameInfo()
                    .toLevelInfo(levelList,spanSize,levelAdapter))
                val titleInfo = IndexGameInfo().toTitleInfo(R.string.index_item_title_update,"",spanSize)
                list.add(titleInfo)
                if(isOpenPkMode) {
                    val infoPk = IndexGameInfo().toPkInfo(spanSize)
                    list.add(1,infoPk)
                }
                return list
            }
            override fun onUIThread(data: MutableList<IndexGameInfo>) {
                // Replacing the whole list also drops earlier server rows; updateByHttp, called at
                // the end of this callback, adds them back.
                infoList.clear()
                infoList.addAll(data)
                infoAdapter.notifyDataSetChanged()
                levelAdapter.notifyDataSetChanged()
                if(isPlayLayoutAnim){
                    isPlayLayoutAnim = false
                    val animLayout = AnimationUtils.loadAnimation(activity,R.anim.fw_list_item_anim)
                    val controller = LayoutAnimationController(animLayout)
                    // The delay is a fraction of the item animation's duration, so each following
                    // item starts 30% of a duration later.
                    controller.delay = 0.3f
                    controller.order = LayoutAnimationController.ORDER_NORMAL //动画出现的顺序
                    baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).layoutAnimation = controller //给RecyclerView设置入场动画效果
                    baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).startLayoutAnimation() //开启入场动画
                }
                // Runs after the local rows are in place, so the challenge rows are added behind
                // them.
                updateByHttp()
            }
        })
    }

    fun loadData() {
        // Skips loading until the view exists, because onUIThread reads baseView to start the
        // animation.
        if(baseView!=null){
            onLoadData()
        }
    }

    fun notifyItemChanged(position: Int) {
        infoAdapter?.notifyItemChanged(position)
    }

    override fun onResume() {
        super.onResume()
        utilRate()
    }

    private fun update(code:String){
        updateByHttp()
    }

    /**
     * Shows the rate dialog once: completed levels must reach the online RATE_LEVEL (default 1),
     * e.g. 3 completed against a threshold of 5 shows nothing. The flag is cleared before show, so
     * later resumes skip it.
     */
    private fun utilRate() {
        val completeLevel = AppConfigUtil.COMPLETE_LEVEL.get<Int>()
        val rateLevel = OnLineParameterUtil.getInt(ParameterKey.RATE_LEVEL,1)
        if(completeLevel >= rateLevel && AppConfigUtil.IS_FIRST_RATE.get<Boolean>()) {
            AppConfigUtil.IS_FIRST_RATE.set(false)
            rateDialog.show()
        }
    }

    /**
     * Formats with the English locale, so "yyyyMMdd" always gives eight ASCII digits for the
     * request.
     */
    fun getDateStrByPattern(date:Date,pattern:String):String
    {
        val dateFormat =  SimpleDateFormat.getDateInstance(
            SimpleDateFormat.MEDIUM, Locale.ENGLISH) as SimpleDateFormat
        dateFormat.applyPattern(pattern)
        return dateFormat.format(date)
    }

    /**
     * Unlike getDateStrByPattern, this uses the default locale's formatter.
     */
    fun getTimeFormat(milliSecond:Long,format:String):String
    {
        val date = Date(milliSecond)
        val sdf = SimpleDateFormat.getInstance() as SimpleDateFormat
        sdf.applyPattern(format)
        return sdf.format(date)
    }

    fun updateByHttp() {
        // The challenge request is keyed by today's date in yyyyMMdd form.
        val request = DateChallengeRequest(getDateStrByPattern(Date(),"yyyyMMdd"))
        UIGoHttp.go(request, DateChallengeResponse::class.java, {
            RxJavaUtil.runOnIOToUI(object :RxJavaUtil.RxTask<List<IndexGameInfo>>(){
                override fun onIOThreadBack(): List<IndexGameInfo> {
                    // Codes of the "cha" type already in the database decide which fetched puzzles
                    // still need inserting.
                    val sudokuOldCodes = SudokuDao.getCodesByType("cha")
                    val sudokuList = ArrayList<SudokuObj>()
                    // This local list shadows the field; the field is touched only in onUIThread
                    // below.
                    val infoList = ArrayList<IndexGameInfo>()
                    val paperUtil = PaperUtil(PaperUtil.bookGameConfigName)
                    // Keys of the saved game configs, copied into a set for quick lookup per
                    // puzzle.
                    val codeSet = paperUtil.allKeys.toHashSet()
                    it.infoList.forEach { item ->
                        val sudokuInfo = item.sudokuInfo
                        // Entries without a code are neither stored nor shown.
                        if(sudokuInfo.code == null) {
                            return@forEach
                        }
                        val sudokuObj = SudokuObj().apply {
                            code = sudokuInfo.code
                            data = sudokuInfo.data
                            level = sudokuInfo.level
                            lockType = sudokuInfo.lockType
                            isFinish = false
                            showAt = sudokuInfo.showAt
                            price = sudokuInfo.price
                            type = sudokuInfo.type
                            createAt = System.currentTimeMillis()
                        }
                        // A null or empty code list means every fetched puzzle is new; otherwise
                        // only unknown codes are queued for insert.
                        if(sudokuOldCodes == null || sudokuOldCodes.isEmpty() || !sudokuOldCodes.contains(sudokuInfo.code)){
                            sudokuList.add(sudokuObj)
                        }
                        val itemInfo = IndexGameItemInfo(sudokuObj)
                        itemInfo.nameList.addAll(item.nameList)
                        itemInfo.headList.addAll(item.headList)
                        itemInfo.levelList.addAll(item.levelList)
                        itemInfo.timeList.addAll(item.timeList)
                        itemInfo.idList.addAll(item.idList)
                        itemInfo.number = item.number
                        itemInfo.meRank = item.meRank
                        itemInfo.meTime = item.meTime

                        // Saved progress overrides the defaults: finished games show their time,
                        // unfinished ones show "- -".
                        if(codeSet.contains(sudokuInfo.code)){
                            val code = sudokuInfo.code
                            val sudokuConfigInfo = paperUtil.read(code) as SudokuConfigInfo
                            itemInfo.itemArray = sudokuConfigInfo.itemValues()
                            itemInfo.isBegin = sudokuConfigInfo.isBegin
                            itemInfo.isFinish = sudokuConfigInfo.isComplete
                            if(itemInfo.isFinish) {
                                itemInfo.completeTime = sudokuConfigInfo.timeStr
                            }else {
                                itemInfo.completeTime = "- -"
                            }
                        }
                        val info = IndexGameInfo().toItemInfoV2(itemInfo,spanSize)
                        infoList.add(info)
                    }
                    if(sudokuList.isNotEmpty()) {
                        // Inserts happen on the IO thread, in one batch.
                        SudokuDao.insertSudokus(sudokuList)
                    }
                    return infoList
                }

                override fun onUIThread(data: List<IndexGameInfo>) {
                    // drop the entries of the previous load before adding the new ones
                    for (i in (infoList.size - 1) downTo 0) {
                        val info = infoList[i]
                        if(info.type == 7 || info.type == 5) {
                            infoList.remove(info)
                        }
                    }
                    infoList.addAll(data)
                    val moreInfo = IndexGameInfo().toMoreInfo(spanSize)
                    // The "more" entry is added after the challenge rows, so it is always last in
                    // the list.
                    infoList.add(moreInfo)
                    infoAdapter.notifyDataSetChanged()
                }
            })
        })
    }
}
