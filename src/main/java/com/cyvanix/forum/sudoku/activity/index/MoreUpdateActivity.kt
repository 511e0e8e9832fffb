/*
 * Shows a grid of sudoku puzzles, newest first and grouped under date headers, and keeps it in
 * sync with a server and with locally saved game progress. Pull-to-refresh and load-more send
 * `bestNewTime` or `bestOldTime` as a cursor, store puzzles whose codes are not yet in
 * `SudokuDao`, and then call `onLoadData`. `onLoadData` rebuilds the whole row list on an IO
 * thread and swaps it into `infoList` on the UI thread. A `cyvanix_update_item` broadcast carrying
 * a puzzle code either refreshes that one row from `PaperUtil` storage or reloads the list.
 * `infoList` is shared by the adapter, the spacing decoration and the code lookup.
 */
package com.cyvanix.forum.sudoku.activity.index

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.sudoku.dao.SudokuDao
import com.cyvanix.forum.sudoku.database.obj.SudokuObj
import app.util.tintImage

import com.google.gson.Gson
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.activity.game.GameActivity
import com.cyvanix.forum.sudoku.adapter.IndexMeAdapter
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.list.IndexGameItemInfo
import com.cyvanix.forum.sudoku.info.list.IndexMeInfo
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.msg.request.UpdateRequest
import com.cyvanix.forum.sudoku.msg.response.SudokuConfigResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.utils.DateTimeUtil
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.RxJavaUtil
import com.cyvanix.framework.utils.Tools

import kotlinx.android.synthetic.main.index_more_update_activity.*

import me.dkzwm.widget.srl.RefreshingListenerAdapter
import me.dkzwm.widget.srl.extra.footer.ClassicFooter

import java.util.Date
import java.util.Locale

class MoreUpdateActivity : AppActivity() {


    /**
     * Backing list of the adapter; `onUIThread` replaces its contents in place, so the adapter
     * keeps the same list instance.
     */
    private val infoList = ArrayList<IndexMeInfo>()
    private val infoAdapter = IndexMeAdapter(infoList)
    /**
     * Number of grid columns. Header, END and placeholder rows use this value as their span so
     * they fill a whole line.
     */
    private val spanSize = if(Tools.isPad()){ 3 }else{2}
    private val broadcastReceiver = UpdateReceiver()
    /**
     * Largest and smallest `showAt` among the loaded puzzles, set only in `onLoadData`; zero means
     * unset. Until the first load finishes, both refresh directions send 0 as the cursor.
     */
    private var bestNewTime = 0L
    private var bestOldTime = 0L

    override fun onInitView() {
        setContentView(R.layout.index_more_update_activity)
        recyclerView.toGridView(spanSize)
        recyclerView.adapter = infoAdapter
        recyclerView.setSpanSizeConfig(infoList)
        recyclerView.addItemDecoration(GridSpaceDecoration())
        infoAdapter.setOnItemClickListener(ItemClickListener())
        ivBack.setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            finish()
        }
        // Registered here and unregistered in `onDestroy`, where a failed unregister is only
        // logged.
        val filter = IntentFilter("cyvanix_update_item")
        activity.registerReceiver(broadcastReceiver,filter)
        refreshLayout.setDisableRefresh(false)
        refreshLayout.setDisableLoadMore(false)
        refreshLayout.setFooterView(ClassicFooter(this))
        // Both directions report the request's success flag to `refreshComplete`, so the header or
        // footer stops spinning either way.
        refreshLayout.setOnRefreshListener(object :RefreshingListenerAdapter(){
            override fun onRefreshing() {
                refreshData(true){
                    refreshLayout.refreshComplete(it)
                }
            }

            override fun onLoadingMore() {
                refreshData(false){
                    refreshLayout.refreshComplete(it)
                }
            }
        })
    }

    /**
     * Picks a cursor by direction and sends the request. On success an IO task stores the unseen
     * puzzles, records the newest `showAt`, rebuilds the list and posts `callback(true)` to the
     * main thread. On failure `callback(false)` runs directly.
     */
    private fun refreshData(isRefresh:Boolean,callback:((Boolean)->Unit)) {
        val bestTime = if(isRefresh){ bestNewTime }else{ bestOldTime }
        // Read before the request so the stored value only grows. For example, with a stored 100
        // and returned `showAt` values 90 and 150, the loop below saves 150. Puzzles that were
        // already stored still count toward this maximum.
        val lastUpdateTime = AppConfigUtil.SUDOKU_UPDATE_LAST_TIME.get()
        val request = UpdateRequest("sudoku","get_update_v2",bestTime,isRefresh)
        UIGoHttp
            .go(request, SudokuConfigResponse::class.java,{
                RxJavaUtil.runOnIOThread(object:RxJavaUtil.IOTask{
                    override fun onIOThread() {
                        var lastTime:Long = lastUpdateTime
                        val codes = SudokuDao.getAllCodes()
                        val appObjList = ArrayList<SudokuObj>()
                        for (info in it.infoList) {
                            // A null or empty code set means nothing is stored yet, so every
                            // returned puzzle is inserted.
                            if(null==codes||codes.isEmpty()||!codes.contains(info.code)){
                                val sudokuObj = SudokuObj().apply {
                                    code = info.code
                                    data = info.data
                                    level = info.level
                                    lockType = info.lockType
                                    isFinish = false
                                    showAt = info.showAt
                                    price = info.price
                                    type = info.type
                                    // Local insertion time, not a server value.
                                    createAt = System.currentTimeMillis()
                                }
                                appObjList.add(sudokuObj)
                            }
                            if(info.showAt>lastTime){
                                lastTime = info.showAt
                            }
                        }
                        AppConfigUtil.SUDOKU_UPDATE_LAST_TIME.set(lastTime)
                        SudokuDao.insertSudokus(appObjList)
                        // `onLoadData` starts its own IO-to-UI task; the callback is posted to the
                        // main thread because `refreshComplete` touches views.
                        onLoadData()
                        handler.post {
                            callback(true)
                        }
                    }
                })
            },{
                callback(false)
            })
    }

    override fun onInitTheme(theme: AppThemeEnum) {
        ivBack.tintImage(theme.textTitleColor)
        tvTitle.setTextColor(theme.textTitleColor)
        rlLayout.setBackgroundColor(theme.titleColor)
        refreshLayout.setBackgroundColor(theme.bgColor)
        setStatusBarColor(theme.titleColor)
    }

    /**
     * Builds a fresh row list off the main thread. The first date seen becomes part of the title
     * instead of a header row. Each later date adds a full-width header and resets the per-group
     * `index` that the decoration uses to pick columns. Saved progress from `PaperUtil` is merged
     * into matching puzzles, and a closing END row or an empty placeholder is appended.
     */
    override fun onLoadData() {
        RxJavaUtil.runOnIOToUI(object :RxJavaUtil.RxTask<List<IndexMeInfo>>(){
            override fun onIOThreadBack(): List<IndexMeInfo> {
                val infoList = ArrayList<IndexMeInfo>()
                infoList.clear()
                val updateList = SudokuDao.getUpdates()?.toMutableList()
                if (null!=updateList&&updateList.isNotEmpty()) {
                    // Sorts descending by `showAt`, so 300, 100, 200 becomes 300, 200, 100.
                    // Puzzles that share a date end up next to each other, so each date's header
                    // is added only once.
                    if(updateList.size > 1) updateList.sortWith{ o1: SudokuObj, o2: SudokuObj-> o2.showAt.compareTo(o1.showAt)}
                    val paperUtil = PaperUtil(PaperUtil.bookGameConfigName)
                    val dates = HashSet<String>()
                    val configList = paperUtil.allKeys.toHashSet()
                    var index = 0
                    for (appObj in updateList) {
                        // A zero value counts as unset, so the first puzzle seeds both cursors.
                        if(0L == bestNewTime || appObj.showAt>bestNewTime){
                            bestNewTime = appObj.showAt
                        }
                        if(0L == bestOldTime || appObj.showAt < bestOldTime){

                            bestOldTime = appObj.showAt
                        }
                        val info = IndexGameItemInfo(appObj)
                        val date = getDate(info.showAt)
                        // Example: puzzles on the 5th, 5th and 4th put the 5th in the title, then
                        // insert a header for the 4th before the third puzzle.
                        if(!dates.contains(date)){
                            dates.add(date)
                            if(dates.size > 1){
                                // date header row spanning the whole line
                                val meInfo = IndexMeInfo()
                                meInfo.info = date
                                meInfo.type =  4
                                meInfo.spanSize = spanSize
                                infoList.add(meInfo)
                                index = 0
                            }else{
                                // Posted because this code runs on the IO thread.
                                handler.post {
                                    tvTitle.text = String.format(Locale.getDefault(),"%s-%s",getString(R.string.index_more_update_title),date)
                                }
                            }

                        }
                        //正在游戏数据
                        if (configList.contains(info.code)) {
                            // Copies the saved grid values and the started flag. A completion time
                            // is set only when the saved game is complete.
                            val configInfo = paperUtil.read(info.code) as SudokuConfigInfo
                            info.itemArray = configInfo.itemValues()
                            info.isBegin = configInfo.isBegin
                            if (configInfo.isComplete) {
                                info.completeTime = configInfo.timeStr
                            }
                        }
                        val meInfo = IndexMeInfo()
                        meInfo.info = info
                        meInfo.spanSize = 1
                        meInfo.type =  2
                        // Position inside the current date group; `GridSpaceDecoration` uses it to
                        // tell the left column from the right.
                        meInfo.index = index
                        infoList.add(meInfo)
                        index++
                    }
                }
                // No puzzles yields one full-width type 3 row. Otherwise a type 4 row with the
                // text END closes the list.
                if(infoList.isEmpty()){
                    // empty placeholder row
                    val meInfo = IndexMeInfo()
                    meInfo.type =  3
                    meInfo.spanSize = spanSize
                    infoList.add(meInfo)
                }else{
                    val meInfo = IndexMeInfo()
                    meInfo.info = "END"
                    meInfo.type =  4
                    meInfo.spanSize = spanSize
                    infoList.add(meInfo)
                }
                return infoList
            }

            // Runs on the UI thread, so the shared list is only swapped here.
            override fun onUIThread(t: List<IndexMeInfo>) {
                this@MoreUpdateActivity.infoList.clear()
                this@MoreUpdateActivity.infoList.addAll(t)
                infoAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Formats a timestamp as a date label: month and day when it falls in the current year,
     * otherwise with the year in front. The label is both the grouping key and the header text.
     */
    private fun getDate(time:Long):String{
        val date = Date(time)
        val yearNow = DateTimeUtil.getNowDateStrByPattern("yyyy")
        val yearStr = DateTimeUtil.getDateStrByPattern(date,"yyyy")
        val stringBuilder = StringBuilder()
        if(yearNow==yearStr){
            stringBuilder.append(DateTimeUtil.getDateStrByPattern(date,"MM月dd日"))
        }else{
            stringBuilder.append(DateTimeUtil.getDateStrByPattern(date,"yyyy-MM-dd日"))
        }
        return stringBuilder.toString()
    }


    override fun onDestroy() {
        super.onDestroy()
        try {
            activity.unregisterReceiver(broadcastReceiver)
        }catch (e:Exception){
            LogUtil.exception(e)
        }

    }


    /**
     * Sets item spacing from `infoList` by adapter position. Type 4 rows get 24dp above and below
     * and no side offsets. In two columns, even indexes get 12dp left and 6dp right, and odd
     * indexes the mirror. In three columns every item gets 6dp on each side. Grid items also get
     * 12dp at the bottom.
     */
    private inner class GridSpaceDecoration : RecyclerView.ItemDecoration() {
        private val paddingPx = Tools.dpToPx(12)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // Skips views with no adapter position (-1) or positions beyond the current list, for
            // example during a list swap.
            if (position < 0||position>=infoList.size) return
            val meInfo = infoList[position]
            if(meInfo.type == 4){
                outRect.top = paddingPx*2
                outRect.bottom = paddingPx*2
                return
            }
            if(spanSize == 2){
                // The first date has no header row, so positions 0 and 1 form the first grid line
                // and get top padding.
                if (position == 0 || position == 1) {
                    outRect.top = paddingPx
                }
                if (meInfo.index % 2 == 0) {
                    outRect.left = paddingPx
                    outRect.right = paddingPx / 2
                } else {
                    outRect.right = paddingPx
                    outRect.left = paddingPx / 2
                }
            }else{
                if (position == 0 || position == 1|| position==2) {
                    outRect.top = paddingPx
                }
                if(meInfo.index % 3 == 0){
                    outRect.left = paddingPx / 2
                    outRect.right = paddingPx / 2
                }else if(meInfo.index % 3 == 1){
                    outRect.left = paddingPx/2
                    outRect.right = paddingPx / 2
                }else{
                    outRect.left = paddingPx / 2
                    outRect.right = paddingPx / 2
                }
            }

            outRect.bottom = paddingPx
        }

    }

    private inner class ItemClickListener : BaseRecyclerAdapter.OnItemClickListener<IndexMeAdapter.Holder, IndexMeInfo> {
        /**
         * Only type 2 rows open a game; the adapter's color for the puzzle's level is passed along
         * with the puzzle's fields and its JSON-serialized data.
         */
        override fun onItemClick(holder: IndexMeAdapter.Holder, info: IndexMeInfo, position: Int) {
            if (Tools.cantOnclik()) return
            if (info.type == 2) {
                val meInfo = (info.info as SudokuObj)
                GameActivity.toActivity(activity as AppActivity, meInfo.code, Gson().toJson(meInfo.data),meInfo.level,meInfo.title,meInfo.lockType,meInfo.price,meInfo.type,infoAdapter.getColor(meInfo.level))
            }
        }
    }
    /**
     * Handles a broadcast for one puzzle code. An unknown code triggers a full reload; a known
     * code re-reads its saved progress and redraws only that row. A row with no saved config is
     * left as it is.
     */
    private fun update(code:String){
        val paperUtil = PaperUtil(PaperUtil.bookGameConfigName)
        val position = findInfoPositionByCode(code)
        if(position==-1){
            // A leading placeholder is removed right away, before the asynchronous reload replaces
            // the list.
            if(infoList.firstOrNull()?.type== 3){
                infoList.removeAt(0)
                infoAdapter.notifyItemRemoved(0)
            }
            onLoadData()
        }else{
            val info = infoList[position].info as IndexGameItemInfo
            val gameCode = info.code
            if (paperUtil.contains(gameCode)) {
                val configInfo = paperUtil.read<Any>(gameCode) as SudokuConfigInfo
                info.itemArray = configInfo.itemValues()
                info.isBegin = configInfo.isBegin
                if(configInfo.isComplete){
                    info.completeTime = configInfo.timeStr
                    // Reset on each update so that a game that is no longer complete shows as
                    // unfinished.
                    info.isFinish = true
                }else{
                    info.isFinish = false
                }
                infoAdapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * Linear scan over type 2 rows only. Returns the first row index whose code matches, which
     * equals the adapter position, or -1 when none matches.
     */
    private fun findInfoPositionByCode(code:String):Int{
        var position = 0
        for (info in infoList) {
            if(info.type== 2){
                val itemInfo = info.info as IndexGameItemInfo
                if(itemInfo.code == code){
                    return position
                }
            }
            position++
        }
        return -1
    }


    /**
     * Forwards the broadcast's `code` extra to `update`. Null intents are ignored, and the extra
     * must be present.
     */
    private inner class UpdateReceiver:BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            if(null==intent) return
            val code = intent.getStringExtra("code")
            this@MoreUpdateActivity.update(code!!)
        }
    }
}
