/*
 * Shows the user's bought sudoku puzzles in a grid, grouped by purchase date, and keeps them in
 * step with the server. Pull-to-refresh and load-more both call refreshData, which merges the
 * server's per-puzzle progress into the PaperUtil config book and SudokuDao on an IO thread and
 * then calls onLoadData. onLoadData rebuilds the list from those two stores on an IO thread, hands
 * it to the UI thread, and records the newest and oldest buyAt in bestNewTime and bestOldTime for
 * the next request. A broadcast carrying a puzzle code either refreshes that one cell or triggers
 * a full reload. The receiver is registered in onInitView and unregistered in onDestroy.
 */
package com.cyvanix.forum.sudoku.activity.index

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.cyvanix.forum.sudoku.database.obj.SudokuObj
import app.sudoku.dao.SudokuDao
import app.util.tintImage

import com.google.gson.Gson
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.activity.game.GameActivity
import com.cyvanix.forum.sudoku.adapter.IndexMeAdapter
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.list.IndexGameItemInfo
import com.cyvanix.forum.sudoku.info.list.IndexMeInfo
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.msg.request.UpdateRequest
import com.cyvanix.forum.sudoku.msg.response.UserConfigResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.DateTimeUtil
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.RxJavaUtil
import com.cyvanix.framework.utils.Tools

import java.util.Date
import java.util.Locale

import me.dkzwm.widget.srl.RefreshingListenerAdapter
import me.dkzwm.widget.srl.SmoothRefreshLayout
import me.dkzwm.widget.srl.extra.footer.ClassicFooter

class MoreConfigActivity : AppActivity() {
    private val infoList = arrayListOf<IndexMeInfo>()
    private val infoAdapter = IndexMeAdapter(infoList)
    /**
     * Column count of the grid; date headers, the END row and the empty placeholder use it as
     * their span so they fill a whole row.
     */
    private val spanSize = if (Tools.isPad()) { 3 } else { 2 }
    private val broadcastReceiver = UpdateReceiver()

    /**
     * Both fields stay 0 until onLoadData sees a bought puzzle with a stored config. From then on
     * bestNewTime holds the largest buyAt seen and bestOldTime the smallest, and refreshData sends
     * one of them as the paging cursor.
     */
    private var bestNewTime = 0L // 最新的时间
    private var bestOldTime = 0L // 最旧的时间

    /**
     * Scans infoList linearly and counts every row, headers included, so the result is an adapter
     * position; only type-2 rows are compared by code, and -1 means the code is not shown.
     */
    private fun findInfoPositionByCode(code: String): Int {
        var position = 0
        for(info in infoList) {
            if (info.type == 2) {
                val gameItemInfo = info.info as IndexGameItemInfo
                if(gameItemInfo.code == code) {
                    return position
                }
            }
            position ++
        }
        return -1
    }

    private fun getDate(time: Long): String {
        val date = Date(time)
        // Uses date_pattern_yd when the date falls in the current year and date_pattern_ymd
        // otherwise. The resulting string is also the grouping key in onLoadData.
        return if (DateTimeUtil.getNowDateStrByPattern("yyyy") == DateTimeUtil.getDateStrByPattern(date, "yyyy")) {
            DateTimeUtil.getDateStrByPattern(date, getString(com.cyvanix.forum.sudoku.vivo.R.string.date_pattern_yd))
        } else {
            DateTimeUtil.getDateStrByPattern(date, getString(com.cyvanix.forum.sudoku.vivo.R.string.date_pattern_ymd))
        }
    }

    /**
     * Sends bestNewTime as the cursor with isNew true, or bestOldTime with isNew false. On failure
     * the callback gets false on whatever thread the error handler runs on; on success it gets
     * true only after both stores are written.
     */
    fun refreshData(isNew: Boolean, callback: (isSuccess: Boolean) -> Unit) {
        val lastUpdateTime = AppConfigUtil.SUDOKU_CONFIG_LAST_TIME.get() as Long
        val bestTime = if(isNew) { bestNewTime } else { bestOldTime }
        val updateRequest = UpdateRequest(
            "user",
            "config_v2",
            bestTime,
            isNew
        )
        UIGoHttp.go(updateRequest, UserConfigResponse::class.java, { response ->
            RxJavaUtil.runOnIOThread(object: RxJavaUtil.IOTask {
                override fun onIOThread() {
                    val configUtil = PaperUtil(PaperUtil.bookGameConfigName)
                    val sudokuDao = SudokuDao
                    val sudokuMap = sudokuDao.getAllMap()
                    // Starts from the stored last-sync time, so the saved value can only move
                    // forward, never back.
                    var nowUpdateTime = lastUpdateTime
                    for (info in response.infoList) {
                        // Entries with no sudokuInfo or no code are skipped entirely.
                        val sudokuCode = info.sudokuInfo?.code ?: continue
                        // An existing config is reused so locally held fields survive, and the
                        // server's progress fields below overwrite it. Otherwise a fresh config is
                        // built from the puzzle's data and level.
                        val sudokuConfigInfo:SudokuConfigInfo = if(configUtil.contains(sudokuCode)) {
                            configUtil.read(sudokuCode) as SudokuConfigInfo
                        } else {
                            SudokuConfigInfo(
                                info.sudokuInfo.data,
                                info.sudokuInfo.level
                            )
                        }
                        sudokuConfigInfo.code = info.code
                        // The server sends the user's board as JSON, parsed here into a grid of
                        // int rows.
                        sudokuConfigInfo.userData = Gson().fromJson(info.data, Array<IntArray>::class.java)
                        val isFinish = info.isComplete
                        sudokuConfigInfo.isComplete = isFinish
                        sudokuConfigInfo.isBegin = true
                        sudokuConfigInfo.isRootAnswer = info.isRootAnswer
                        sudokuConfigInfo.isRootReplay = info.isRootReplay
                        sudokuConfigInfo.beginTime = info.beginTime
                        sudokuConfigInfo.createTime = info.createTime
                        // An unfinished puzzle gets endTime 0, which clears any earlier end time.
                        if(isFinish) {
                            sudokuConfigInfo.endTime = info.completeTime
                        } else {
                            sudokuConfigInfo.endTime = 0
                        }
                        // Keeps the largest positive createTime. For example, with a stored time
                        // of 100 and createTimes 80, 150 and 0, the saved value becomes 150.
                        if(sudokuConfigInfo.createTime > 0) {
                            if(sudokuConfigInfo.createTime > nowUpdateTime) {
                                nowUpdateTime = sudokuConfigInfo.createTime
                            }
                        }

                        configUtil.write(sudokuConfigInfo.code, sudokuConfigInfo)

                        // sudokuMap may be null; in that case every entry is inserted as a new
                        // row.
                        val sudokuObj = sudokuMap?.get(info.code)
                        if(sudokuObj == null) {
                            val appSudokuObj = info.sudokuInfo
                            val newSudokuObj = SudokuObj().apply {
                                this.code = appSudokuObj.code
                                this.data = appSudokuObj.data
                                this.level = appSudokuObj.level
                                this.lockType = appSudokuObj.lockType
                                this.isFinish = false
                                this.showAt = appSudokuObj.showAt
                                this.price = appSudokuObj.price
                                this.type = appSudokuObj.type

                                // createAt is the local insert time, while buyAt comes from the
                                // server's createTime.
                                this.createAt = System.currentTimeMillis()
                                this.buyAt = info.createTime
                                this.isFinish = info.isComplete
                                this.isBuy = true
                            }
                            sudokuDao.insertSudoku(newSudokuObj)
                        }else {
                            // A row that is already both finished and bought is left as is, so a
                            // server record cannot turn it back to unfinished. Any other row is
                            // marked bought and takes the server's finish flag and time.
                            if(sudokuObj.isFinish && sudokuObj.isBuy) {
                            }else {
                                sudokuObj.isFinish = info.isComplete
                                sudokuObj.buyAt = info.createTime
                                sudokuObj.isBuy = true
                                sudokuDao.updateSudoku(sudokuObj)
                            }
                        }
                    }
                    AppConfigUtil.SUDOKU_CONFIG_LAST_TIME.set(nowUpdateTime)
                    // onLoadData starts its own IO-to-UI task, so the list may repaint before or
                    // after the callback below runs.
                    onLoadData()
                    // The callback is posted to the main handler because the refresh layout must
                    // be finished on the UI thread.
                    handler.post {
                        callback(true)
                    }
                }
            })
        },{ msg ->
            callback(false)
        })
    }

    /**
     * The parameters are named in swapped order, so the sort is descending by showAt. For showAt 5
     * and 9, compare(5, 9) returns compareValues(9, 5), which is positive, so 9 sorts first. Every
     * element must be a SudokuObj or the cast throws.
     */
    class ShowAtComparator<T>: Comparator<T> {
        override fun compare(o2: T, o1: T): Int {
            return compareValues((o1 as SudokuObj).showAt, (o2 as SudokuObj).showAt)
        }
    }

    /**
     * Adds 12dp-based gaps around grid cells. Columns are chosen from each item's index, which
     * onLoadData restarts at 0 after every date header, rather than from the adapter position.
     */
    private inner class GridSpacingDecoration : RecyclerView.ItemDecoration() {
        private val spacing = Tools.dpToPx(12)
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // 跳过无效位置
            if (position < 0 || position >= infoList.size) return

            val currentItem = infoList[position]

            // 如果是日期或底部布局
            if (currentItem.type == 4) {
                outRect.top = spacing * 2
                outRect.bottom = spacing * 2
                return
            }

            if(spanSize == 2) {
                // 如果是第一行
                if (position == 0 || position == 1) {
                    outRect.top = spacing
                }
                // With spacing 12, a left cell gets 12 on the left and 6 on the right, and a right
                // cell the mirror. Two neighbours therefore sit 12 apart, the same as the outer
                // edges.
                if (currentItem.index % 2 == 0) {
                    // 左列
                    outRect.left = spacing
                    outRect.right = spacing / 2
                } else {
                    // 右列
                    outRect.right = spacing
                    outRect.left = spacing / 2
                }
            } else {
                if (position == 0 || position == 1 || position == 2) {
                    outRect.top = spacing
                }
                // All three branches set the same half-spacing on both sides, so in the
                // three-column grid every cell has 6 on each side.
                if (currentItem.index % 3 == 0) {
                    // 左列
                    outRect.left = spacing / 2
                    outRect.right = spacing / 2
                } else if(currentItem.index % 3 == 1) {
                    outRect.left = spacing / 2
                    outRect.right = spacing / 2
                }else {
                    // 右列
                    outRect.left = spacing / 2
                    outRect.right = spacing / 2
                }
            }
            // 底部始终添加
            outRect.bottom = spacing
        }
    }

    private inner class UpdateReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                // Expects a "code" string extra on every broadcast; the "!!" throws if it is
                // absent.
                val code = intent.getStringExtra("code")!!
                update(code)
            }
        }
    }

    private inner class ItemClickListener : BaseRecyclerAdapter.OnItemClickListener<IndexMeAdapter.Holder, IndexMeInfo> {
        override fun onItemClick(holder: IndexMeAdapter.Holder, info: IndexMeInfo, position: Int) {
            // Tools.cantOnclik gates rapid repeated taps.
            if (Tools.cantOnclik()) {
                return
            }
            // Only puzzle rows (type 2) open the game; headers, END and the placeholder ignore
            // taps.
            if (info.type == 2) {
                val sudokuObj = info.info as SudokuObj
                GameActivity.toActivity(
                    activity as AppActivity,
                    sudokuObj.code,
                    Gson().toJson(sudokuObj.data),
                    sudokuObj.level,
                    sudokuObj.title,
                    sudokuObj.lockType,
                    sudokuObj.price,
                    sudokuObj.type,
                    infoAdapter.getColor(sudokuObj.level),
                )
            }
        }
    }

    /**
     * Handles a broadcast for one puzzle. A code not in the list means a newly available puzzle,
     * so the list is rebuilt. A known code refreshes just that cell from the config book.
     */
    private fun update(sudokuCode: String) {
        val configUtil = PaperUtil(PaperUtil.bookGameConfigName)
        val position = findInfoPositionByCode(sudokuCode)
        if (position == -1) {
            // Drops the empty placeholder row first, so it is not left on screen while the async
            // reload runs.
            if (infoList.firstOrNull()?.type == 3) {
                infoList.removeAt(0)
                infoAdapter.notifyItemRemoved(0)
            }
            onLoadData()
        } else {
            val gameItemInfo = infoList[position].info as IndexGameItemInfo
            // If the config book has no entry for the code, the cell is left unchanged.
            if(configUtil.contains(gameItemInfo.code)) {
                val sudokuConfig = configUtil.read(gameItemInfo.code) as SudokuConfigInfo
                gameItemInfo.itemArray = sudokuConfig.itemValues()
                gameItemInfo.isBegin = sudokuConfig.isBegin
                if (sudokuConfig.isComplete) {
                    gameItemInfo.completeTime = sudokuConfig.timeStr
                    gameItemInfo.isFinish = true
                } else {
                    gameItemInfo.isFinish = false
                }
                infoAdapter.notifyItemChanged(position)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // The failure is only logged, so destroying the screen still completes.
        try{
            activity.unregisterReceiver(broadcastReceiver)
        }catch (e: Exception) {
            LogUtil.exception(e)
        }
    }

    override fun onInitTheme(theme: AppThemeEnum) {
        val ivBack = findViewById<AppCompatImageView>(R.id.ivBack)
        ivBack.tintImage(theme.textTitleColor)
        findViewById<TextView>(R.id.tvTitle).setTextColor(theme.textTitleColor)
        findViewById<RelativeLayout>(R.id.rlLayout).setBackgroundColor(theme.titleColor)
        findViewById<SmoothRefreshLayout>(R.id.refreshLayout).setBackgroundColor(theme.bgColor)
        setStatusBarColor(theme.titleColor)
    }

    override fun onInitView() {
        setContentView(com.cyvanix.forum.sudoku.vivo.R.layout.index_more_update_activity)
        
        // The grid column count must be set before setSpanSizeConfig, which is given infoList so
        // it can read each row's spanSize.
        findViewById<BaseRecyclerView>(R.id.recyclerView).toGridView(spanSize)
        findViewById<BaseRecyclerView>(R.id.recyclerView).adapter = infoAdapter
        findViewById<BaseRecyclerView>(R.id.recyclerView).setSpanSizeConfig(infoList)
        findViewById<BaseRecyclerView>(R.id.recyclerView).addItemDecoration(GridSpacingDecoration())
        infoAdapter.setOnItemClickListener(ItemClickListener())

        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            if(Tools.cantOnclik()) {
                return@setOnClickListener 
            }
            finish()
        }

        val filter = IntentFilter("cyvanix_update_item")
        // Registered here and unregistered in onDestroy; updates posted for action
        // "cyvanix_update_item" arrive through UpdateReceiver.
        activity.registerReceiver(broadcastReceiver, filter)

        // 回弹刷新
        findViewById<SmoothRefreshLayout>(R.id.refreshLayout).setDisableRefresh(false)
        findViewById<SmoothRefreshLayout>(R.id.refreshLayout).setDisableLoadMore(false)
        findViewById<SmoothRefreshLayout>(R.id.refreshLayout).setFooterView(ClassicFooter(this))
        // A pull-down asks for records newer than bestNewTime, and load-more asks for records
        // older than bestOldTime. Both end the refresh animation with the request's success flag.
        findViewById<SmoothRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object: RefreshingListenerAdapter() {
            override fun onRefreshing() {
                refreshData(true) { isSuccess ->
                    findViewById<SmoothRefreshLayout>(R.id.refreshLayout).refreshComplete(isSuccess)
                }
            }

            override fun onLoadingMore() {
                refreshData(false) { isSuccess ->
                    findViewById<SmoothRefreshLayout>(R.id.refreshLayout).refreshComplete(isSuccess)
                }
            }

        })
    }

    override fun onLoadData() {
        RxJavaUtil.runOnIOToUI(object: RxJavaUtil.RxTask<List<IndexMeInfo>>() {
            override fun onIOThreadBack(): List<IndexMeInfo> {
                val list = arrayListOf<IndexMeInfo>()
                list.clear()
                val sudokuList = SudokuDao.getBoughtList()
                var index = 0
                // With no bought puzzles the loop is skipped, and the empty placeholder is added
                // below.
                if(sudokuList.isNullOrEmpty()) {
                }else {
                    if(sudokuList.size > 1) {
                        sudokuList.sortWith(ShowAtComparator())
                    }
                    val configUtil = PaperUtil(PaperUtil.bookGameConfigName)
                    val dateHashSet = hashSetOf<String>()
                    val keys = configUtil.allKeys.toHashSet()
                    for(sudokuObj in sudokuList) {
                        // Bought puzzles without a stored config are left out of the list and out
                        // of the cursor times.
                        if(keys.contains(sudokuObj.code)) {
                            if(bestNewTime == 0L) {
                                bestNewTime = sudokuObj.buyAt
                            }else {
                                if(sudokuObj.buyAt > bestNewTime) {
                                    bestNewTime = sudokuObj.buyAt
                                }
                            }
                            if(bestOldTime == 0L) {
                                bestOldTime = sudokuObj.buyAt
                            }else {
                                if(sudokuObj.buyAt < bestOldTime) {
                                    bestOldTime = sudokuObj.buyAt
                                }
                            }
                            val gameItemInfo = IndexGameItemInfo(sudokuObj)
                            val date = getDate(gameItemInfo.buyAt)
                            // The first date seen becomes part of the title instead of a header
                            // row. Each later new date adds a full-width header and restarts index
                            // so the columns realign. For dates A, A, B the rows are: title A,
                            // items with index 0 and 1, header B, item with index 0. A date seen
                            // again later adds no second header.
                            if(!dateHashSet.contains(date)) {
                                dateHashSet.add(date)
                                if(dateHashSet.size > 1) {
                                    val dateInfo = IndexMeInfo()
                                    dateInfo.info = date
                                    dateInfo.type = 4
                                    dateInfo.spanSize = spanSize
                                    list.add(dateInfo)
                                    index = 0
                                }else {
                                    // Posted because this code runs on the IO thread and views may
                                    // only be touched on the UI thread.
                                    handler.post {
                                        findViewById<TextView>(R.id.tvTitle).text = String.format(
                                            Locale.getDefault(), "%s-%s",
                                            getString(com.cyvanix.forum.sudoku.vivo.R.string.index_more_config_title),
                                            date
                                        )
                                    }
                                }
                            }
                            // The read cannot miss here, because the code was just found in the
                            // config book's keys.
                            val sudokuConfig = configUtil.read(gameItemInfo.code) as SudokuConfigInfo
                            gameItemInfo.itemArray = sudokuConfig.itemValues()
                            gameItemInfo.isBegin = sudokuConfig.isBegin
                            if (sudokuConfig.isComplete) {
                                gameItemInfo.completeTime = sudokuConfig.timeStr
                            }
                            val info = IndexMeInfo()
                            info.info = gameItemInfo
                            info.spanSize = 1
                            info.type = 2
                            info.index = index
                            list.add(info)
                            index ++
                        }
                    }
                }
                // An empty result becomes a single full-width placeholder (type 3). Otherwise a
                // full-width "END" row of type 4 closes the list.
                if(list.isEmpty()) {
                    val emptyInfo = IndexMeInfo()
                    emptyInfo.type = 3
                    emptyInfo.spanSize = spanSize
                    list.add(emptyInfo)
                }else {
                    val info = IndexMeInfo()
                    info.info = "END"
                    info.type = 4
                    info.spanSize = spanSize
                    list.add(info)
                }
                return list
            }

            // The whole list is replaced on the UI thread, so the adapter and the decoration never
            // read a half-built list.
            override fun onUIThread(t: List<IndexMeInfo>) {
                infoList.clear()
                infoList.addAll(t)
                infoAdapter.notifyDataSetChanged()
            }
        })
    }
}
