/*
 * Shows a grid of locally stored puzzles and returns the one the user taps to the screen that
 * opened it. onInitView sets up the grid, the click listeners and an item decoration, and
 * onLoadData rebuilds infoList. That list starts with one title row, followed by one row per
 * puzzle from SudokuDao that has a saved config in the game-config PaperUtil book. A tap on a type
 * 2 row ends the activity with RESULT_OK and the puzzle data as JSON under the "data" extra.
 */
package com.cyvanix.forum.sudoku.activity

import android.content.Intent
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.forum.sudoku.activity.game.GameCreateActivity
import com.cyvanix.forum.sudoku.adapter.IndexGameAdapter
import com.cyvanix.forum.sudoku.info.list.IndexGameInfo
import com.cyvanix.forum.sudoku.info.list.IndexGameItemInfo
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.utils.Tools
import app.sudoku.dao.SudokuDao
import com.cyvanix.forum.sudoku.database.obj.SudokuObj
import kotlinx.android.synthetic.main.sudoku_choose_activity_layout.*
import java.util.Locale
import java.util.UUID

class SudokuChooseActivity : AppActivity() {
    val infoList = arrayListOf<IndexGameInfo>()
    val infoAdapter = IndexGameAdapter(infoList)

    /**
     * Column count, which is also passed as the title row's span and checked by
     * SpacingItemDecoration, so all three must agree.
     */
    private val spanSize = if (Tools.isPad()) 3 else 2
    private val configPaperUtil: PaperUtil by lazy {
        PaperUtil(PaperUtil.bookGameConfigName)
    }

    /**
     * Converts milliseconds to "mm:ss" with minutes left unwrapped past 60, e.g. 3,725,000 ms
     * gives 3725 s, which gives 62 minutes and 5 seconds, so "62:05".
     */
    private fun toTimeStr(time: Long): String {
        val s1 = time / 1000
        val s = (s1 % 60).toInt()
        val m = (s1 / 60).toInt()
        return String.format(Locale.getDefault(), "%02d:%02d", m, s)
    }

    /**
     * Formats the elapsed time between two millisecond timestamps, as used for completed puzzles.
     */
    fun getTimeStr(beginTime: Long, endTime: Long): String {
        return toTimeStr(endTime - beginTime)
    }

    override fun onInitView() {
        setContentView(R.layout.sudoku_choose_activity_layout)

        recyclerView.toGridView(spanSize)
        recyclerView.setSpanSizeConfig(infoList)
        recyclerView.adapter = infoAdapter
        recyclerView.addItemDecoration(SpacingItemDecoration())

        infoAdapter.setOnItemClickListener(SudokuChooseItemListener())
        ivBack.setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            finish()
        }
        ivAdd.setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            // Each tap passes a new random code, so every creation starts from a fresh identifier.
            GameCreateActivity.toActivity(
                this,
                UUID.randomUUID().toString(),
                "新建题目"
            )
        }
    }

    /**
     * Clears and rebuilds the whole list, so repeated calls do not duplicate rows; the title row
     * always comes first at adapter position 0.
     */
    override fun onLoadData() {
        infoList.clear()
        infoList.add(
            IndexGameInfo().toTitleInfo(
                R.string.sudoku_choose_item_history,
                "",
                spanSize
            )
        )

        // When getAll returns null the list holds only the title row.
        SudokuDao.getAll()?.let { sudokuList ->
            for (obj in sudokuList) {
                val item = IndexGameItemInfo(obj)
                // Puzzles with no saved config under their code are left out of the list entirely.
                if (configPaperUtil.contains(item.code)) {
                    val config = configPaperUtil.read<SudokuConfigInfo>(item.code)
                    item.itemArray = config.itemValues()
                    item.isBegin = config.isBegin
                    // completeTime is only set for finished games; unfinished ones keep the item's
                    // default.
                    if (config.isComplete) {
                        item.completeTime = getTimeStr(config.beginTime, config.endTime)
                    }
                    infoList.add(IndexGameInfo().toItemInfo(item))
                }
            }
        }

        infoAdapter.notifyDataSetChanged()
    }

    inner class SudokuChooseItemListener : BaseRecyclerAdapter.OnItemClickListener<IndexGameAdapter.Holder, IndexGameInfo> {
        override fun onItemClick(hold: IndexGameAdapter.Holder, info: IndexGameInfo, position: Int) {
            if (Tools.cantOnclik()) return
            // Only type 2 rows react to a tap; the title row and any other type do nothing.
            when (info.type) {
                2 -> {
                    val item = info.info as SudokuObj
                    val intent = Intent()
                    intent.putExtra("data", Gson().toJson(item.data))
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    inner class SpacingItemDecoration() : RecyclerView.ItemDecoration() {
        private val spacing = Tools.dpToPx(8)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Subtracts one because the title row sits at adapter position 0; the title and
            // detached views (NO_POSITION, -1) both give a negative index and get no offset.
            val index = parent.getChildAdapterPosition(view) - 1
            if (index < 0) return
            // Two columns: even indexes get left spacing and odd ones right, e.g. the item at
            // adapter position 4 has index 3 and gets right spacing. Three columns: index % 3 of 0
            // gets left spacing, 1 none and 2 right.
            if (spanSize == 2) {
                if (index % 2 == 0) {
                    outRect.left = spacing
                } else {
                    outRect.right = spacing
                }
            } else {
                when (index % 3) {
                    0 -> {
                        outRect.left = spacing
                    }
                    1 -> {}
                    else -> {
                        outRect.right = spacing
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The caller receives the chosen puzzle in its activity result under this requestCode,
         * with the JSON in the "data" extra.
         */
        fun toActivity(activity: AppActivity, requestCode: Int) {
            activity.startActivityForResult(SudokuChooseActivity::class.java, requestCode)
        }
    }
}
