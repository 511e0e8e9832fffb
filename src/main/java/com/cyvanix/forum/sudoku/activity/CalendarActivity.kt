/*
 * Shows a month calendar of daily challenge puzzles and, under it, the puzzles of the chosen day
 * with their leaderboards and local progress. When CalendarView reports a month change,
 * loadMonthState fetches that month's state through UIGoHttp, applies it to the calendar and then
 * reloads the chosen day through loadData. Tapping a day calls loadData directly. On an IO thread,
 * loadData turns each returned puzzle into a SudokuObj, stores codes not yet in SudokuDao, and
 * merges saved progress from PaperUtil before replacing infoList on the UI thread. The refresh
 * button and a broadcast receiver both rerun loadMonthState; the receiver is registered in
 * onInitView and unregistered in onDestroy.
 */
package com.cyvanix.forum.sudoku.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

import app.util.tintImage

import com.google.gson.Gson
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.game.GameActivity
import com.cyvanix.forum.sudoku.activity.user.UserInfoActivity
import com.cyvanix.forum.sudoku.adapter.IndexGameAdapter
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.enums.RankThemeEnum
import com.cyvanix.forum.sudoku.info.list.IndexGameInfo
import com.cyvanix.forum.sudoku.info.list.IndexGameItemInfo
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.msg.request.DateChallengeMonthStateRequest
import com.cyvanix.forum.sudoku.msg.request.DateChallengeRequest
import com.cyvanix.forum.sudoku.msg.response.DateChallengeMonthStateResponse
import com.cyvanix.forum.sudoku.msg.response.DateChallengeResponse
import com.cyvanix.forum.sudoku.ui.CalendarView
import com.cyvanix.forum.sudoku.utils.CalendarInfo
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.listener.OnTJHolderItemClickListener
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.RxJavaUtil
import com.cyvanix.framework.utils.Tools

import app.sudoku.dao.SudokuDao
import com.cyvanix.forum.sudoku.database.obj.SudokuObj

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class CalendarActivity : AppActivity() {

    /**
     * Both loaders change this list in place (clear, addAll) and then call notifyDataSetChanged,
     * because this same instance was passed to IndexGameAdapter when it was built; assigning a new
     * list would not reach the adapter.
     */
    val infoList = ArrayList<IndexGameInfo>()
    val infoAdapter = IndexGameAdapter(infoList)

    /**
     * Colors the title bar, status bar, backgrounds, arrows, date label and week header from the
     * active theme.
     */
    override fun onInitTheme(theme: AppThemeEnum) {
        findViewById<RelativeLayout>(R.id.rlTitle).setBackgroundColor(theme.titleColor)
        setStatusBarColor(theme.titleColor)
        findViewById<AppCompatImageView>(R.id.ivBack).tintImage(theme.textTitleColor)
        findViewById<TextView>(R.id.tvTitle).setTextColor(theme.textTitleColor)
        findViewById<AppCompatImageView>(R.id.ivRefresh).tintImage(theme.textTitleColor)

        findViewById<CoordinatorLayout>(R.id.llLayout).setBackgroundColor(theme.bgColor)
        findViewById<RelativeLayout>(R.id.llIndex).setBackgroundColor(theme.bgOrderColor)
        findViewById<View>(R.id.appBgColor).setBackgroundColor(theme.bgColor)
        findViewById<View>(R.id.viewBgColor1).setBackgroundColor(theme.bgColor)
        findViewById<View>(R.id.viewBgColor2).setBackgroundColor(theme.bgColor)
        findViewById<View>(R.id.viewBgColor3).setBackgroundColor(theme.imgBg)
        findViewById<AppCompatImageView>(R.id.ivNextMonth).setBackgroundResource(com.cyvanix.forum.sudoku.vivo.R.drawable.fw_ripple)
        findViewById<AppCompatImageView>(R.id.ivLastMonth).setBackgroundResource(com.cyvanix.forum.sudoku.vivo.R.drawable.fw_ripple)
        findViewById<TextView>(R.id.tvDate).setTextColor(theme.textColor)
        val viewGroup = findViewById<LinearLayoutCompat>(R.id.llWeek)
        // Only TextView children of the week row get the sub-text color; children of any other
        // type keep their own styling.
        for (i in 0 until viewGroup.childCount) {
            viewGroup.getChildAt(i).let {
                if (it is TextView) {
                    it.setTextColor(theme.textSubColor)
                }
            }
        }

    }

    override fun onInitView() {
        // The layout must be set before any findViewById below, since every listener here looks
        // its views up from it.
        setContentView(com.cyvanix.forum.sudoku.vivo.R.layout.calendar_activity_layout)

        findViewById<AppCompatImageView>(R.id.ivLastMonth).setOnClickListener {
            // Each click handler here first returns early while Tools.cantOnclik() is true; the
            // broadcast refresh goes through the same check because it works via callOnClick.
            if (Tools.cantOnclik()) return@setOnClickListener
            findViewById<CalendarView>(R.id.calendarView).prevMonth()
        }
        findViewById<AppCompatImageView>(R.id.ivNextMonth).setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            findViewById<CalendarView>(R.id.calendarView).nextMonth()
        }
        findViewById<CalendarView>(R.id.calendarView).calendarListener = object : CalendarView.CalendarListener {
            override fun onMonthChanged(year: Int, month: Int, next: Boolean, prev: Boolean) {
                // The month is padded to two digits after the year and a dash, so month 3 shows as
                // "03".
                val text = String.format(Locale.getDefault(),"%d-%02d",year,month)
                findViewById<TextView>(R.id.tvDate).text = text
                // An arrow that CalendarView says cannot move further stops being clickable and is
                // drawn at half alpha; an allowed arrow gets full alpha back.
                findViewById<AppCompatImageView>(R.id.ivNextMonth).isClickable = next
                findViewById<AppCompatImageView>(R.id.ivLastMonth).isClickable = prev
                if(next){
                    findViewById<AppCompatImageView>(R.id.ivNextMonth).alpha = 1f
                }else{
                    findViewById<AppCompatImageView>(R.id.ivNextMonth).alpha = 0.5f
                }
                if(prev){
                    findViewById<AppCompatImageView>(R.id.ivLastMonth).alpha = 1f
                }else{
                    findViewById<AppCompatImageView>(R.id.ivLastMonth).alpha = 0.5f
                }
                // Every month change starts a month-state request, and that request first empties
                // the puzzle list.
                loadMonthState(year,month)
            }

            override fun onClick(dayCell: CalendarView.DayCell) {
                val day = dayCell.day
                // Tapping a day loads only that day's puzzles and does not refresh the month
                // state.
                loadData(day)
            }
        }
        // Refresh reloads the state of the month the calendar currently shows; that reload then
        // fetches the chosen day again, if one is set.
        findViewById<AppCompatImageView>(R.id.ivRefresh).setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            val calendarInfo = findViewById<CalendarView>(R.id.calendarView).calendarInfo
            loadMonthState(calendarInfo.year,calendarInfo.month)
        }

        findViewById<BaseRecyclerView>(R.id.recyclerView).toListView()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = infoAdapter
        findViewById<BaseRecyclerView>(R.id.recyclerView).addItemDecoration(SpacingDecoration())
        // ItemClickListener is attached to five child view ids inside each item and branches on
        // the id of the tapped view.
        infoAdapter.setOnTJHolderItemIdClickListener(ItemClickListener(),
            com.cyvanix.forum.sudoku.vivo.R.id.ivRank,
            com.cyvanix.forum.sudoku.vivo.R.id.llPlay,
            com.cyvanix.forum.sudoku.vivo.R.id.ivHead1,
            com.cyvanix.forum.sudoku.vivo.R.id.ivHead2,
            com.cyvanix.forum.sudoku.vivo.R.id.ivHead3)
        // Registered in onInitView and unregistered in onDestroy. Each "cyvanix_update_item"
        // broadcast triggers a refresh.
        val intentFilter = IntentFilter("cyvanix_update_item")
        // The same receiver instance is unregistered in onDestroy, so this registration lasts for
        // the activity's lifetime.
        getActivity().registerReceiver(broadcastReceiver, intentFilter)
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            finish()
        }
    }

    private fun loadData(day: CalendarInfo.CalendarDay) {
        // The day's Date is sent as an eight-digit yyyyMMdd code, built by getDateStrByPattern, to
        // request that day's puzzles.
        val dateCodeStr = getDateStrByPattern(day.date,"yyyyMMdd")
        val request = DateChallengeRequest(dateCodeStr)
        UIGoHttp.go(request, DateChallengeResponse::class.java, {
            // Both callbacks stop when the activity is finishing, so a late response never touches
            // views that are being torn down.
            if(isFinishing){
                return@go
            }
            // Database and PaperUtil reads run in onIOThreadBack; onUIThread then receives the
            // finished list and only swaps it into the adapter.
            RxJavaUtil.runOnIOToUI(object :RxJavaUtil.RxTask<List<IndexGameInfo>>(){
                override fun onIOThreadBack(): List<IndexGameInfo> {
                    // Codes of the "cha" type already stored locally; a fetched puzzle is queued
                    // for insertion only when its code is missing from this list.
                    val state = SudokuDao.getCodesByType("cha")
                    val sudokuKeyList = ArrayList<SudokuObj>()
                    val result = ArrayList<IndexGameInfo>()
                    val paperUtil = PaperUtil(PaperUtil.bookGameConfigName)
                    // The saved game keys are put into a set once, so checking each puzzle for
                    // saved progress is a hash lookup, not a fresh read.
                    val keySudokuKey = paperUtil.allKeys.toHashSet()
                    for(info in it.infoList){
                        val sudokuInfo = info.sudokuInfo

                        val sudokuObj = SudokuObj().apply {
                            code = sudokuInfo.code
                            data = sudokuInfo.data
                            level = sudokuInfo.level
                            lockType = sudokuInfo.lockType
                            isFinish = false
                            showAt = sudokuInfo.showAt
                            price = sudokuInfo.price
                            type = sudokuInfo.type
                            // createAt is stamped on every fetched puzzle, including the ones that
                            // are not inserted because they already exist.
                            createAt = System.currentTimeMillis()
                        }
                        // Only puzzles not yet stored locally are saved
                        if(state.isNullOrEmpty()||!state.contains(sudokuInfo.code)){
                            sudokuKeyList.add(sudokuObj)
                        }


                        // Leaderboard names, heads, levels, times and user ids are copied from the
                        // response into the item, in the server's order.
                        val itemInfo = IndexGameItemInfo(sudokuObj)
                        itemInfo.nameList.addAll(info.nameList)
                        itemInfo.headList.addAll(info.headList)
                        itemInfo.levelList.addAll(info.levelList)
                        itemInfo.timeList.addAll(info.timeList)
                        itemInfo.idList.addAll(info.idList)
                        itemInfo.number = info.number
                        itemInfo.meRank = info.meRank
                        itemInfo.meTime = info.meTime

                        // Progress fields are filled only when a saved config exists for this
                        // code; otherwise the item keeps the defaults of IndexGameItemInfo.
                        if(keySudokuKey.contains(sudokuInfo.code)){
                            var key:String = sudokuInfo.code
                            val configInfo = paperUtil.read(key) as SudokuConfigInfo
                            itemInfo.itemArray = configInfo.itemValues()
                            itemInfo.isBegin = configInfo.isBegin
                            itemInfo.isFinish = configInfo.isComplete
                            if(itemInfo.isFinish){
                                itemInfo.completeTime = configInfo.getTimeStr()
                            }else{
                                // An unfinished saved game shows "- -" in place of a completion
                                // time.
                                itemInfo.completeTime = "- -"
                            }
                        }
                        // Each returned puzzle becomes exactly one list entry, in response order.
                        val indexGameInfo = IndexGameInfo().toItemInfoV2(itemInfo,1)
                        result.add(indexGameInfo)
                    }
                    // New puzzles are inserted in one batch after the loop, and only when at least
                    // one code was missing.
                    if(sudokuKeyList.isNotEmpty()){
                        SudokuDao.insertSudokus(sudokuKeyList)
                    }
                    return result
                }
                // The whole list is replaced with the new day's entries, then the layout animation
                // is replayed.
                override fun onUIThread(t: List<IndexGameInfo>) {
                    infoList.clear()
                    infoList.addAll(t)
                    infoAdapter.notifyDataSetChanged()
                    findViewById<BaseRecyclerView>(R.id.recyclerView).startLayoutAnimation()
                }
            })
        }, {
            if(isFinishing){
                return@go
            }
            // On a failed request the list is emptied, so puzzles from the previous day do not
            // stay on screen.
            infoList.clear()
            infoAdapter.notifyDataSetChanged()
        })
    }

    private fun loadMonthState(year:Int,month:Int) {
        // The list is cleared at once, so the old month's puzzles vanish while the request is
        // still pending.
        infoList.clear()
        infoAdapter.notifyDataSetChanged()
        val request = DateChallengeMonthStateRequest()
        // Year and month go into an Info instance created from the request and attached as
        // infoFirst.
        val infoFirst = request.Info().apply {
            this.month = month
            this.year = year
        }
        request.infoFirst = infoFirst
        UIGoHttp.go(request, DateChallengeMonthStateResponse::class.java, {
            if(isFinishing){
                return@go
            }
            // Once the calendar has the month state, the chosen day, if there is one, is reloaded;
            // with no chosen day the list stays empty.
            findViewById<CalendarView>(R.id.calendarView).applyMonthState(it.infoList)
            val chooseDay = findViewById<CalendarView>(R.id.calendarView).chooseDay
            if(chooseDay!=null){
                loadData(chooseDay)
            }
        })
    }

    /**
     * Left empty: loading is driven by the calendar listener and the refresh button instead.
     */
    override fun onLoadData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws when the receiver is not registered; the exception is logged
        // here rather than crashing teardown.
        try {
            getActivity().unregisterReceiver(broadcastReceiver)
        }catch (e:Exception){
            LogUtil.exception(e)
        }
    }



    /**
     * Rank and play taps read info.info as a SudokuObj, while the three head taps read the same
     * field as an IndexGameItemInfo.
     */
    inner class ItemClickListener : OnTJHolderItemClickListener<IndexGameInfo> {
        override fun onClick(view: View, info: IndexGameInfo, i: Int) {
            when (view.id) {
                com.cyvanix.forum.sudoku.vivo.R.id.ivRank -> {
                    val sudokuObj = info.info as SudokuObj
                    // Opens the ranking for this puzzle code, colored by the puzzle's level.
                    RankCodeActivity.go(
                        getActivity() as AppActivity, sudokuObj.code, sudokuObj.title,
                        RankThemeEnum.getRankColor(sudokuObj.level)
                    )
                }
                com.cyvanix.forum.sudoku.vivo.R.id.llPlay -> {
                    val sudokuObj = info.info as SudokuObj
                    // The puzzle grid is passed as a Gson JSON string, and the level color comes
                    // from the adapter.
                    GameActivity.toActivity(
                        getActivity() as AppActivity,
                        sudokuObj.code,
                        Gson().toJson(sudokuObj.data),
                        sudokuObj.level,
                        sudokuObj.title,
                        sudokuObj.lockType,
                        sudokuObj.price,
                        sudokuObj.type,
                        infoAdapter.getColor(sudokuObj.level)
                    )
                }
                com.cyvanix.forum.sudoku.vivo.R.id.ivHead1 ->{
                    val itemInfo = info.info as IndexGameItemInfo
                    // ivHead1 to ivHead3 map to idList indexes 0 to 2; with idList of size 2, a
                    // tap on ivHead3 fails the size check and does nothing.
                    if(itemInfo.idList.size>0){
                        // The chosen id is written to itemInfo.userId before the user info screen
                        // opens.
                        itemInfo.userId = itemInfo.idList[0] as Int
                        UserInfoActivity.go(getActivity() as AppActivity,itemInfo.userId)
                    }
                }
                com.cyvanix.forum.sudoku.vivo.R.id.ivHead2 ->{
                    val itemInfo = info.info as IndexGameItemInfo
                    if(itemInfo.idList.size>1){
                        itemInfo.userId = itemInfo.idList[1] as Int
                        UserInfoActivity.go(getActivity() as AppActivity,itemInfo.userId)
                    }
                }
                com.cyvanix.forum.sudoku.vivo.R.id.ivHead3 ->{
                    val itemInfo = info.info as IndexGameItemInfo
                    if(itemInfo.idList.size>2){
                        itemInfo.userId = itemInfo.idList[2] as Int
                        UserInfoActivity.go(getActivity() as AppActivity,itemInfo.userId)
                    }
                }
            }
        }
    }

    inner class SpacingDecoration() : RecyclerView.ItemDecoration() {
        /**
         * The 12dp spacing is turned into pixels once, when the decoration is created.
         */
        val spacing = Tools.dpToPx(12)
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Only a bottom offset is set, so every item, the last one included, gets the gap
            // below it.
            outRect.bottom = spacing
        }
    }
    /**
     * Kept in a field so that onDestroy unregisters the exact instance that onInitView registered.
     */
    val broadcastReceiver = RefreshReceiver()
    inner class RefreshReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any non-null intent triggers a refresh; its action and extras are not read.
            if (intent != null) {
                findViewById<AppCompatImageView>(R.id.ivRefresh).callOnClick()
            }
        }
    }

    fun getDateStrByPattern(date:Date,pattern: String): String {
        // The MEDIUM English instance is only used as a SimpleDateFormat whose pattern is replaced
        // next; the English locale keeps month and day digits in ASCII, and formatting uses the
        // default time zone.
        val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH) as SimpleDateFormat
        dateFormat.applyPattern(pattern)
        return dateFormat.format(date)
    }

}
