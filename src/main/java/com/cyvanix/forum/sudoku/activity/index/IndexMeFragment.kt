/*
 * Shows the user's bought sudoku games as a grid: a PK analysis header, a finished/total title,
 * then the games grouped by purchase date with separator rows, ending in a row that opens
 * MoreConfigActivity, or a single type 3 row when no stored games exist. onLoadData builds the row
 * list on the IO thread and swaps it into infoList on the UI thread. The receiver registered in
 * onInitView calls update, which refreshes one game row or reloads everything. Loading, updating,
 * clicking and spacing all depend on the row type codes 1 to 6 and on the header sitting at
 * position 0 and the title at 1. rate opens a market details page for the app's package.
 */
package com.cyvanix.forum.sudoku.activity.index

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.activity.AppFragment
import com.cyvanix.forum.sudoku.activity.game.GameActivity
import com.cyvanix.forum.sudoku.adapter.IndexMeAdapter
import com.cyvanix.forum.sudoku.dialog.FeedbackDialog
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.enums.ChannelEnum
import com.cyvanix.forum.sudoku.info.list.IndexGameItemInfo
import com.cyvanix.forum.sudoku.info.list.IndexMeInfo
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.msg.response.PkAnalysisResponse
import com.cyvanix.forum.sudoku.utils.PaperUtil
import app.sudoku.dao.SudokuDao
import com.cyvanix.forum.sudoku.database.obj.SudokuObj
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.utils.DateTimeUtil
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.RxJavaUtil
import com.cyvanix.framework.utils.Tools
import kotlinx.android.synthetic.main.index_me_fragment_layout.view.*

import java.util.Date

class IndexMeFragment : AppFragment(){
    /**
     * Last PK analysis passed to updatePkAnalysis, possibly null; onLoadData copies it into the
     * type 6 header, so it survives a reload.
     */
    var pkAnalysisResponseInfo:PkAnalysisResponse.Info? = null
    /**
     * Row list for the grid. onLoadData clears and refills it in place instead of reassigning it,
     * and update, findInfoPositionByCode, updateTitle and SpacingDecoration read it directly by
     * position.
     */
    val infoList: MutableList<IndexMeInfo> = ArrayList()
    val infoAdapter = IndexMeAdapter(infoList)
    /**
     * Registered in onInitView for the cyvanix_update_item action and unregistered in onDestroy.
     */
    val broadcastReceiver = UpdateReceiver()
    private val feedbackDialog by lazy {
        FeedbackDialog(activity)
    }
    /**
     * Number of grid columns: 3 when Tools.isPad() is true, otherwise 2. Full-width rows take this
     * as their span, and game rows take 1.
     */
    val spanSize:Int
    /**
     * Position of the first row after the header (0) and the completion title (1); the games, or
     * the type 3 row, start here. onLoadData inserts the title at indexPosition - 1.
     */
    var indexPosition:Int

    init {
        spanSize = if (Tools.isPad()){
            3
        }else{
            2
        }
        indexPosition = 2
    }
    /**
     * Reloads only once the view exists. Before that, baseView is null and the call does nothing,
     * which matters because onLoadData's UI callback dereferences baseView with !!.
     */
    fun loadData(){
        if (baseView != null) {
            onLoadData()
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.index_me_fragment_layout,null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering throws if the receiver was never registered, for example when onInitView
        // did not run; the exception is only logged.
        try {
            activity.unregisterReceiver(broadcastReceiver)
        }catch (e:Exception){
            LogUtil.exception(e)
        }
        feedbackDialog.destroy()
    }

    override fun onInitTheme(theme: AppThemeEnum) {
        infoAdapter.initTheme(theme)
    }

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        baseView.recyclerView.toGridView(spanSize)
        baseView.recyclerView.adapter = infoAdapter
        // Receives infoList itself, the same list instance that onLoadData later refills.
        baseView.recyclerView.setSpanSizeConfig(infoList)
        baseView.recyclerView.addItemDecoration(SpacingDecoration())
        infoAdapter.setOnItemClickListener(ItemClickListener())
        // Broadcasts with this action reach UpdateReceiver, which refreshes the row named by their
        // code extra.
        val filter = IntentFilter("cyvanix_update_item")
        activity.registerReceiver(broadcastReceiver,filter)
    }
    override fun onLoadData() {
        RxJavaUtil.runOnIOToUI(object : RxJavaUtil.RxTask<List<IndexMeInfo>>(){
            override fun onIOThreadBack(): List<IndexMeInfo> {
                val tempList = ArrayList<IndexMeInfo>()
                tempList.clear()
                // PK analysis header
                tempList.add(IndexMeInfo().apply {
                    type = 6
                    info = pkAnalysisResponseInfo
                    spanSize = this@IndexMeFragment.spanSize
                })
                val list = SudokuDao.getRecentBought()
                if (!list.isNullOrEmpty()) {
                    // Newest purchase first, so the date groups appear in descending buyAt order.
                    list.sortWith(
                        Comparator { x, y ->
                            y.buyAt.compareTo(x.buyAt)
                        }
                    )
                    val paperUtil = PaperUtil(PaperUtil.bookGameConfigName)
                    var index = 0
                    // Labels of dates already seen. The first date gets no separator; each later
                    // new date adds a type 4 row.
                    val dateStrList = HashSet<String>()
                    // Only purchases whose code has a stored config in this PaperUtil book get a
                    // row; the others are skipped.
                    var keys = paperUtil.allKeys.toHashSet()
                    for (sudokuObj in list){
                        val info = IndexGameItemInfo(sudokuObj)
                        if (keys.contains(info.code)){
                            val dateStr = getDate(info.buyAt)
                            if (!dateStrList.contains(dateStr)){
                                dateStrList.add(dateStr)
                                // date separator, starting from the second date group
                                if (dateStrList.size > 1){
                                    tempList.add(IndexMeInfo().apply {
                                        this.info = dateStr
                                        type = 4
                                        this.spanSize = this@IndexMeFragment.spanSize
                                    })
                                    // Restarts the column count after a full-width separator, so
                                    // the next game is again treated as the first column.
                                    index = 0
                                }
                            }
                            // Copies the board values, the started flag and, for completed games,
                            // the time text from the stored config into the row info.
                            val config = paperUtil.read<SudokuConfigInfo>(info.code)
                            info.itemArray = config.itemValues()
                            info.isBegin = config.isBegin
                            if (config.isComplete){
                                info.completeTime = config.getTimeStr()
                            }
                            // bought game item
                            tempList.add(IndexMeInfo().apply {
                                this.info = info
                                type = 2
                                spanSize = 1
                                // Order number within the current date group; SpacingDecoration
                                // uses its parity to tell left from right column.
                                this.index = index
                            })
                            index++
                        }
                    }
                }
                // completion title
                tempList.add(indexPosition - 1, (IndexMeInfo().apply {
                    type = 1
                    spanSize = this@IndexMeFragment.spanSize
                    info = getCompleteString(tempList)
                }))
                // After the title insert, size is at most 2 only when no game rows were added. In
                // that case a type 3 row goes at position 2, giving types [6, 1, 3]. Otherwise a
                // type 5 row is appended after the last game.
                if (tempList.size <= indexPosition){
                    tempList.add(indexPosition, IndexMeInfo().apply {
                        type = 3
                        spanSize = this@IndexMeFragment.spanSize
                    })
                }else{
                    tempList.add(IndexMeInfo().apply {
                        type = 5
                        spanSize = this@IndexMeFragment.spanSize
                    })
                }
                return tempList
            }

            override fun onUIThread(t: List<IndexMeInfo>) {
                // Refills the shared list in place, then redraws everything.
                infoList.clear()
                infoList.addAll(t)
                infoAdapter.notifyDataSetChanged()
                // 动画
                val animation = AnimationUtils.loadAnimation(
                    activity, com.cyvanix.framework.R.anim.fw_list_item_anim)
                // Replays the item animation on every reload, each row starting 0.3 of the
                // animation's duration after the previous one, in adapter order.
                val lac = LayoutAnimationController(animation)
                lac.delay = 0.3f
                lac.order = LayoutAnimationController.ORDER_NORMAL
                baseView!!.recyclerView.layoutAnimation = lac
                baseView!!.recyclerView.startLayoutAnimation()
            }
        })

    }
    /**
     * Refreshes the row of the game with this code. An unknown code means a new game appeared: the
     * type 3 row at indexPosition, if present, is removed at once and the whole list is reloaded
     * asynchronously. A known code has its board, started and finished state and time reread from
     * storage, if a config is still stored. In both cases the title is recounted; in the unknown
     * case this happens on the list as it stands before the reload lands.
     */
    private fun update(code:String){
        val paperUtil = PaperUtil(PaperUtil.bookGameConfigName)
        val infoIndex = findInfoPositionByCode(code)
        if (infoIndex == -1){
            if (infoList.size > indexPosition && infoList[indexPosition].type == 3){
                infoList.removeAt(indexPosition)
                infoAdapter.notifyItemRemoved(indexPosition)
            }
            onLoadData()
        }else{
            val info = infoList[infoIndex].info as IndexGameItemInfo
            // If the config is gone, the row keeps its old values, but the title is still
            // recounted.
            if (paperUtil.contains(info.code)){
                val config = paperUtil.read<SudokuConfigInfo>(info.code)
                info.itemArray = config.itemValues()
                info.isBegin = config.isBegin
                if (config.isComplete){
                    info.completeTime = config.getTimeStr()
                    info.isFinish = true
                }else{
                    info.isFinish = false

                }
                infoAdapter.notifyItemChanged(infoIndex)
            }
        }
        updateTitle(infoList)
    }

    /**
     * Counts type 2 rows only. For example, 3 finished out of 7 game rows gives "3/7", and no
     * games gives "0/0".
     */
    private fun getCompleteString(infoList:List<IndexMeInfo>):String{
        var finish = 0
        var all = 0
        for (info in infoList){
            if (info.type == 2){
                val gameInfo = info.info as IndexGameItemInfo
                if (gameInfo.isFinish) finish++
                all++
            }
        }
        return "$finish/$all"
    }
    /**
     * Rewrites only the first type 1 row, then notifies that single position.
     */
    private fun updateTitle(infoList:List<IndexMeInfo>){
        for ((index,info) in infoList.withIndex()){
            if (info.type == 1){
                info.info = getCompleteString(infoList)
                infoAdapter.notifyItemChanged(index)
                break
            }
        }
    }
    /**
     * Linear scan over the game rows; returns the position of the first row whose code matches, or
     * -1.
     */
    private fun findInfoPositionByCode(code:String):Int{
        for ((index,indexMeInfo) in infoList.withIndex()){
            if (indexMeInfo.type == 2){
                val info = indexMeInfo.info as IndexGameItemInfo
                if (info.code == code){
                    return index
                }
            }
        }
        return -1
    }
    /**
     * Stores the info for future reloads. When rows exist, it also patches row 0, which onLoadData
     * always fills with the type 6 header.
     */
    fun updatePkAnalysis(pkAnalysisResponseInfo: PkAnalysisResponse.Info?){
        this.pkAnalysisResponseInfo = pkAnalysisResponseInfo
        if (infoList.isEmpty()){
            return
        }
        infoList[0].info = pkAnalysisResponseInfo
        infoAdapter.notifyItemChanged(0)
    }
    /**
     * Group label for a purchase time. The pattern is date_pattern_yd when the "yyyy" year string
     * matches the current year, otherwise date_pattern_ymd.
     */
    private fun getDate(time:Long):String{
        val date = Date(time)
        val year = DateTimeUtil.getNowDateStrByPattern("yyyy")
        val tempYear = DateTimeUtil.getDateStrByPattern(date,"yyyy")
        return if (year == tempYear){
            DateTimeUtil.getDateStrByPattern(date,getString(R.string.date_pattern_yd))
        }else{
            DateTimeUtil.getDateStrByPattern(date,getString(R.string.date_pattern_ymd))
        }
    }
    /**
     * Handles taps by row type; a tap is dropped when Tools.cantOnclik() returns true. Types 1, 3
     * and 4 do nothing.
     */
    inner class ItemClickListener:BaseRecyclerAdapter.OnItemClickListener<IndexMeAdapter.Holder, IndexMeInfo>{
        override fun onItemClick(holder: IndexMeAdapter.Holder, info: IndexMeInfo, position: Int) {
            if (Tools.cantOnclik()) return
            when(info.type){
                2->{
                    // A game row needs a non-empty type to open GameActivity. The board data is
                    // passed as JSON, and the colour comes from the adapter for the game's level.
                    val sudokuObj = info.info as SudokuObj
                    val type = sudokuObj.type
                    if (!type.isNullOrEmpty()){
                        GameActivity.toActivity(
                            activity as AppActivity,
                            sudokuObj.code,
                            Gson().toJson(sudokuObj.data),
                            sudokuObj.level,
                            sudokuObj.getTitle(),
                            sudokuObj.lockType,
                            sudokuObj.price,
                            type,
                            infoAdapter.getColor(sudokuObj.level)
                        )
                    }else{
                        // Without a type the game cannot be opened, so only a toast is shown.
                        Tools.showToast("数据出错，请注销之后重新登录")
                    }
                }
                5->{
                    startActivity(MoreConfigActivity::class.java)
                }
                6->{
                    val activity = activity as AppActivity
                    // Safe cast, so a null or non-matching value passes null to PKHistoryActivity.
                    PKHistoryActivity.go(activity,info.info as? PkAnalysisResponse.Info?)
                }
            }
        }

    }
    inner class UpdateReceiver:BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null){
                // Broadcasts on "cyvanix_update_item" must carry a "code" string extra. A missing
                // one throws here.
                val code = intent.getStringExtra("code")!!
                update(code)
            }
        }

    }
    companion object{
        /**
         * Opens the market details page for the app and returns true if a start succeeded. A store
         * component is set only when one of the listed ChannelEnum channel values equals the
         * literal "vivo". If that start throws, it retries once with the plain market intent and
         * no component, returning false only when that also throws.
         */
        fun rate(context: Context):Boolean{
            try {
                val uri = Uri.parse("market://details?id=" + context.packageName)
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    uri
                )
                if ("vivo" == ChannelEnum.TapTap.channel) {
                    intent.component = ComponentName.unflattenFromString("com.taptap/com.play.taptap.ui.PushInvokerAct")
                } else if ("vivo" == ChannelEnum.BaiDu.channel) {
                    intent.component = ComponentName.unflattenFromString("com.baidu.appsearch/com.baidu.appsearch.UrlHandlerActivity")
                } else if ("vivo"
                    == ChannelEnum.Ali.channel
                ) {
                    intent.component = ComponentName.unflattenFromString("com.wandoujia.phoenix2/com.pp.assistant.activity.PPMainActivity")
                } else if ("vivo" == ChannelEnum.P360.channel) {
                    intent.component = ComponentName.unflattenFromString("com.qihoo.appstore/com.qihoo.appstore.home.LauncherActivity")
                } else if ("vivo" == ChannelEnum.QQ.channel) {
                    intent.component = ComponentName.unflattenFromString("com.tencent.android.qqdownloader/com.tencent.pangu.link.SplashActivity")
                }
                // NEW_TASK lets the start work from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                LogUtil.exception(e)
                try {
                    val uri = Uri.parse("market://details?id=" + context.packageName)
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        uri
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }catch (e:Exception){
                    LogUtil.exception(e)
                    return false
                }
            }
            return true
        }
    }
    /**
     * Adds spacing around grid rows from indexPosition onward; the header and title get no
     * offsets.
     */
    inner class SpacingDecoration(): RecyclerView.ItemDecoration() {
        /**
         * 12dp converted to pixels, for example 36 px at 3x density.
         */
        private val spacing = Tools.dpToPx(12)
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Makes the position relative to the first row after the title. A negative value means
            // the header or title, which keep zero offsets. The row itself is read back at
            // position + indexPosition.
            val position = parent.getChildAdapterPosition(view) - indexPosition
            if (position >= 0){
                if (position< infoList.size){
                    val info = infoList[position+indexPosition]
                    // Date separators get double spacing above and below.
                    if (info.type == 4){
                        outRect.top = spacing*2
                        outRect.bottom = spacing*2
                    }else{
                        // With two columns, an even index is the left column, with full spacing
                        // outside and half inside, and an odd index is mirrored. With spacing 36,
                        // index 0 gets left 36 and right 18, while index 1 gets left 18 and right
                        // 36. Integer division rounds an odd spacing down.
                        if (spanSize == 2){
                            if (info.index % 2 == 0){
                                outRect.left = spacing
                                outRect.right = outRect.left/2
                            }else{
                                outRect.right = spacing
                                outRect.left = outRect.right/2
                            }
                        }else{
                            // With three columns, each branch gives half spacing on both sides, so
                            // every index gets the same offsets.
                            if (info.index % 3 == 0){
                                outRect.left = spacing/2
                                outRect.right = spacing/2
                            }else if (info.index % 3 == 1){
                                outRect.left = spacing/2
                                outRect.right = spacing/2
                            }else{
                                outRect.left = spacing/2
                                outRect.right = spacing/2
                            }
                        }
                        // Each non-separator row gets spacing below it.
                        outRect.bottom = spacing
                    }
                }
            }
        }
    }
}
