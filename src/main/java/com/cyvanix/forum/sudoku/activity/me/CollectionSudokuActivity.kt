/*
 * Shows a grid of collection puzzles and keeps each cell in step with the player's saved progress.
 * onLoadData sends a request, then on an IO thread turns each returned puzzle into a grid row. It
 * overlays any saved game config from the PaperUtil book and stores puzzles not yet in SudokuDao,
 * then swaps the rows into the shared infoList on the UI thread. A broadcast receiver registered
 * in onInitView sends single-puzzle changes to update, which either redraws one row or reloads
 * everything. GridSpacingDecoration reads the same infoList and spanSize to space the cells.
 */
package com.cyvanix.forum.sudoku.activity.me

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.tintImage
import com.google.gson.Gson
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.activity.game.GameActivity
import com.cyvanix.forum.sudoku.adapter.IndexMeAdapter
import com.cyvanix.forum.sudoku.info.SudokuInfo
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.list.IndexGameItemInfo
import com.cyvanix.forum.sudoku.info.list.IndexMeInfo
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.msg.request.NullRequest
import com.cyvanix.forum.sudoku.msg.response.SudokuConfigResponse
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.RxJavaUtil
import com.cyvanix.framework.utils.Tools
import app.sudoku.dao.SudokuDao
import com.cyvanix.forum.sudoku.database.obj.SudokuObj
import kotlinx.android.synthetic.main.collection_activity_layout.*

class CollectionSudokuActivity : AppActivity() {
    // Backing list shared with the adapter, the decoration and the position lookup; it is only
    // changed in place so the adapter keeps pointing at the same list.
    private val infoList = arrayListOf<IndexMeInfo>()
    private val infoAdapter = IndexMeAdapter(infoList)
    // Column count: 3 on tablets, otherwise 2; both the grid layout and the spacing decoration
    // depend on it.
    private val spanSize = if(Tools.isPad())3 else 2
    private val broadcastReceiver = UpdateReceiver()
    override fun onInitTheme(theme: AppThemeEnum) {
        ivBack.tintImage(theme.textTitleColor)
        tvTitle.setTextColor(theme.textTitleColor)
        appBarLayout.setBackgroundColor(theme.titleColor)
        setStatusBarColor(theme.titleColor)
        rlTitle.setBackgroundColor(theme.titleColor)
        rlLayout.setBackgroundColor(theme.bgColor)
        tvNoData.setTextColor(theme.textColor)
    }

    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        adEasy.closeAD()
    }

    override fun onInitView() {
        setContentView(R.layout.collection_activity_layout)
        recyclerView.toGridView(spanSize)
        recyclerView.adapter = infoAdapter
        // Gets the same list the adapter shows, so per-row span settings and displayed rows stay
        // aligned.
        recyclerView.setSpanSizeConfig(infoList)
        recyclerView.addItemDecoration(GridSpacingDecoration())
        infoAdapter.setOnItemClickListener(ItemClickHandler())
        ivBack.setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            finish()
        }
        // Listens for "cyvanix_update_item" broadcasts carrying a "code" extra; the receiver stays
        // registered until onDestroy.
        val intentFilter = IntentFilter("cyvanix_update_item")
        activity.registerReceiver(broadcastReceiver,intentFilter)
    }

    override fun onLoadData() {
        val request = NullRequest("collection","get_all_sudoku")
        // The response handler runs the heavy work through RxJavaUtil so database and storage
        // access stay off the main thread.
        UIGoHttp.go(request,SudokuConfigResponse::class.java) {SudokuConfigResponse->
            RxJavaUtil.runOnIOToUI(object :RxJavaUtil.RxTask<List<IndexMeInfo>>(){
                // Builds a fresh list rather than touching the shared one, because this runs on a
                // background thread; the result is handed to onUIThread.
                override fun onIOThreadBack():List<IndexMeInfo>? {
                    val infoList = arrayListOf<IndexMeInfo>()
                    val codes = SudokuDao.getAllCodes()
                    val list = arrayListOf<SudokuObj>()
                    val paperUtil = PaperUtil(PaperUtil.bookGameConfigName)
                    // Loads all saved keys once into a hash set, so checking each puzzle is a set
                    // lookup instead of a storage query.
                    val keySet = paperUtil.allKeys.toHashSet()
                    SudokuConfigResponse.infoList.forEachIndexed {_, i->
                        val sudokuInfo = i as SudokuInfo
                        val sudokuObj = SudokuObj().apply {
                            this.code = sudokuInfo.code
                            this.data = sudokuInfo.data
                            this.level = sudokuInfo.level
                            this.lockType = sudokuInfo.lockType
                            // New objects start unfinished and stamped with the current time;
                            // these values only persist for puzzles that end up inserted below.
                            this.isFinish = false
                            this.showAt = sudokuInfo.showAt
                            this.price = sudokuInfo.price
                            this.type = sudokuInfo.type
                            this.createAt = System.currentTimeMillis()
                        }
                        val indexGameItemInfo = IndexGameItemInfo(sudokuObj)
                        // Saved progress is applied only when a config exists under this code;
                        // completeTime is filled only for completed games.
                        if(keySet.contains(indexGameItemInfo.code)) {
                            val sudokuConfigInfo = paperUtil.read<SudokuConfigInfo>(indexGameItemInfo.code)
                            indexGameItemInfo.itemArray = sudokuConfigInfo.itemValues()
                            indexGameItemInfo.isBegin = sudokuConfigInfo.isBegin
                            if(sudokuConfigInfo.isComplete) {
                                indexGameItemInfo.completeTime = sudokuConfigInfo.timeStr
                            }
                        }
                        infoList.add(IndexMeInfo().apply {
                            info = indexGameItemInfo
                            // Each puzzle takes one grid cell; type 2 marks puzzle rows, which the
                            // lookup, update and click handling act on.
                            this.spanSize = 1
                            type = 2
                            index = infoList.size
                        })
                        // Inserts only puzzles missing locally; a null or empty code list counts
                        // every puzzle as new. With stored codes A and B and returned A, B and C,
                        // only C is inserted.
                        if(codes.isNullOrEmpty() || !codes.contains(sudokuInfo.code)) {
                            list.add(sudokuObj)
                        }
                    }
                    if(list.isNotEmpty()) {
                        SudokuDao.insertSudokus(list)
                    }
                    return infoList
                }

                // Replaces the rows in place, then shows the no-data text only when the result is
                // empty.
                override fun onUIThread(result: List<IndexMeInfo>) {
                    infoList.clear()
                    infoList.addAll(result)
                    infoAdapter.notifyDataSetChanged()
                    if (infoList.isNotEmpty()) {
                        tvNoData.visibility = View.GONE
                    } else {
                        tvNoData.visibility = View.VISIBLE
                    }
                }

            })
        }
    }

    // Linear scan over puzzle rows only; returns the first index whose code matches, or -1, which
    // update treats as a request to reload.
    private fun findInfoPositionByCode(code: String): Int {
        infoList.forEachIndexed { index, indexMeInfo ->
            if(indexMeInfo.type == 2) {
                val indexInfo = indexMeInfo.info as IndexGameItemInfo
                if(indexInfo.code == code) {
                    return index
                }
            }
        }
        return -1
    }

    // Handles one changed puzzle. An unknown code triggers a full reload. A known code re-reads
    // its saved config and redraws only that row, setting isFinish from isComplete.
    private fun update(code:String) {
        val paperUtil = PaperUtil(PaperUtil.bookGameConfigName)
        val position = findInfoPositionByCode(code)
        if(position == -1) {
            if(infoList.isNotEmpty() && infoList[0].type == 3) {
                infoList.removeAt(2)
            }
            onLoadData()
        }else {
            val indexGameItemInfo = infoList[position].info as IndexGameItemInfo
            // Without a saved config the row is left unchanged and not redrawn.
            if (paperUtil.contains(indexGameItemInfo.code)) {
                val sudokuConfigInfo = paperUtil.read<SudokuConfigInfo>(indexGameItemInfo.code)
                indexGameItemInfo.itemArray = sudokuConfigInfo.itemValues()
                indexGameItemInfo.isBegin = sudokuConfigInfo.isBegin
                if (sudokuConfigInfo.isComplete) {
                    indexGameItemInfo.completeTime = sudokuConfigInfo.timeStr
                    indexGameItemInfo.isFinish = true
                }else {
                    indexGameItemInfo.isFinish = false
                }
                infoAdapter.notifyItemChanged(position)
            }
        }
    }

    inner class ItemClickHandler : BaseRecyclerAdapter.OnItemClickListener<IndexMeAdapter.Holder, IndexMeInfo> {
        override fun onItemClick(
            baseHolder: IndexMeAdapter.Holder,
            indexMeInfo: IndexMeInfo,
            position: Int
        ) {
            // Drops rapid repeat taps.
            if (Tools.cantOnclik()) {
                return
            }
            if(indexMeInfo.type == 2) {
                val sudokuInfo = indexMeInfo.info as SudokuObj
                GameActivity.toActivity(
                    activity as AppActivity,
                    sudokuInfo.code, Gson().toJson(sudokuInfo.data),
                    sudokuInfo.level,sudokuInfo.title,sudokuInfo.lockType,sudokuInfo.price,sudokuInfo.type,infoAdapter.getColor(sudokuInfo.level))
            }
        }
    }

    // Spaces grid cells by 12dp. Type 4 rows get double top and bottom padding; every other row
    // gets bottom spacing, with top spacing for the first row of cells.
    inner class GridSpacingDecoration : RecyclerView.ItemDecoration() {
        private val spacing: Int = Tools.dpToPx(12)
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // Views with no valid adapter position, such as ones being removed, get no offsets.
            if(position < 0 || position >= infoList.size) {
                return
            }
            val infoMe = infoList[position]
            if(infoMe.type == 4) {
                outRect.top = spacing*2
                outRect.bottom = spacing*2
            }else {
                 if(spanSize == 2) {
                     if (position == 0
                         || position == 1) {
                         outRect.top = spacing
                     }
                    // Even index means left column. With spacing 36px, a left cell gets 36 outside
                    // and 18 inside, and a right cell gets 18 inside and 36 outside, so the middle
                    // gap (36) matches the edges.
                    if (infoMe.index % 2 == 0) {
                        //左侧
                        outRect.left = spacing
                        outRect.right = spacing / 2
                    } else {
                        //右侧
                        outRect.right = spacing
                        outRect.left = spacing / 2
                    }
                }else {
                     if (position == 0
                         || position == 1
                         || position == 2) {
                         outRect.top = spacing
                     }

                     when {
                         // With three columns every cell gets spacing/2 on both sides, so gaps
                         // between columns equal one spacing while the outer edges get half.
                         infoMe.index % 3 == 0 -> {
                             //左侧
                             outRect.left = spacing / 2
                             outRect.right = spacing / 2
                         }
                         infoMe.index % 3 == 1 -> {
                             //中间
                             outRect.left = spacing / 2
                             outRect.right = spacing / 2
                         }
                         else -> {
                             //最右侧
                             outRect.left = spacing / 2
                             outRect.right = spacing / 2
                         }
                     }
                }
                outRect.bottom = spacing
            }
        }
    }

    inner class UpdateReceiver : BroadcastReceiver() {
        /**
         * Passes the broadcast's code to update; receivers registered this way are called on the
         * main thread, so touching the list here is fine.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                val code = it.getStringExtra("code")!!
                update(code)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; catching and logging lets destroy finish.
            activity.unregisterReceiver(broadcastReceiver)
        }catch (e :Exception) {
            LogUtil.exception(e)
        }
    }
}
