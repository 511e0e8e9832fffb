/*
 * Shows a grid of the user's created sudoku puzzles so that one can be picked and handed back to
 * the calling screen. onInitView wires the RecyclerView, adapter and spacing decoration to the
 * shared items list. onLoadData fills that list with a title row and then one entry per created
 * record that has saved board state. Tapping a type-2 entry returns its share data as JSON and
 * finishes, and the add button opens puzzle creation.
 */
package com.cyvanix.forum.sudoku.activity.group

import android.content.Intent
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.activity.game.GameCreateActivity
import com.cyvanix.forum.sudoku.info.list.IndexGameInfo
import com.cyvanix.forum.sudoku.info.list.IndexGameItemInfo
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.utils.Tools
import app.index.IndexGameAdapter
import game.share.ShareRecord
import data.SudokuRepository
import kotlinx.android.synthetic.main.sudoku_choose_activity_layout.*
import java.util.Locale
import java.util.UUID

class SudokuChooseActivity : AppActivity(){
    companion object{
        /**
         * Starts this screen for a result; when an entry is picked, the result Intent carries that
         * puzzle as JSON under the "data" extra.
         */
        fun toActivity(activity: AppActivity,requestCode:Int){
            activity.startActivityForResult(SudokuChooseActivity::class.java,requestCode)
        }
    }


    /**
     * The adapter holds this same list, so it is changed in place and each change must be followed
     * by notifyDataSetChanged.
     */
    private val items = ArrayList<IndexGameInfo>()
    private val adapter = IndexGameAdapter(this,items)
    /**
     * Columns per grid row are 3 on tablets and 2 otherwise; the same value is the title row's
     * span and drives the spacing decoration.
     */
    private val spanSize = if(Tools.isPad()) 3 else 2
    /**
     * Lazy, so the PaperUtil store is built only on first use in onLoadData.
     */
    private val paperUtilLazy = lazy { PaperUtil(PaperUtil.bookGameConfigName) }
    private val paperUtil by paperUtilLazy

    private fun getDurationText(beginTime:Long,endTime:Long):String{
        val duration = endTime - beginTime
        return formatTime(duration)
    }

    private fun formatTime(time:Long):String{
        // Converts milliseconds, and minutes are not wrapped at 60: 3725000 ms gives 3725 s, so 62
        // minutes and 5 seconds, shown as 62:05.
        val second = (time / 1000 % 60).toInt()
        val minute = (time / 1000 / 60).toInt()
        return String.format(Locale.getDefault(), "%02d:%02d", minute,second)
    }

    private val onBackClick = View.OnClickListener {
        if (Tools.cantOnclik()) return@OnClickListener
        finish()
    }

    private val onAddClick = View.OnClickListener {
        if (Tools.cantOnclik()) return@OnClickListener
        val uuid = UUID.randomUUID().toString()
        // A random UUID keys the new puzzle; the other arguments are a fixed title and two zero
        // values.
        GameCreateActivity.toActivity(this,uuid,"新建题目",0,0)
    }

    override fun onInitView() {
        setContentView(R.layout.sudoku_choose_activity_layout)
        recyclerView.toGridView(spanSize)
        recyclerView.setSpanSizeConfig(items)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(SpacingItemDecoration())
        adapter.setOnItemClickListener(ItemClickListener())
        ivBack.setOnClickListener(onBackClick)
        ivAdd.setOnClickListener(onAddClick)
    }

    override fun onLoadData() {
        items.clear()
        // The title row always comes first, which is why the spacing decoration subtracts one from
        // adapter positions.
        items.add(IndexGameInfo().toTitleInfo(R.string.sudoku_choose_item_history,"",spanSize))
        val list = SudokuRepository.getMyCreate()
        if(list != null && list.isNotEmpty()) {
            for (record in list) {
                val gameItemInfo = IndexGameItemInfo(record)
                // Records with no saved config, or whose load gives null, are skipped entirely
                // rather than shown without a board.
                if(paperUtil.isSave(gameItemInfo.code)){
                    val sudokuConfigInfo = paperUtil.load(gameItemInfo.code) as SudokuConfigInfo?
                    if(sudokuConfigInfo != null) {
                        gameItemInfo.itemArray = sudokuConfigInfo.itemValues()
                        gameItemInfo.isBegin = sudokuConfigInfo.isBegin
                        // A completion time is filled in only for finished puzzles, as end minus
                        // begin formatted as mm:ss.
                        if(sudokuConfigInfo.isComplete){
                            gameItemInfo.completeTime = getDurationText(sudokuConfigInfo.beginTime,sudokuConfigInfo.endTime)
                        }
                        val info = IndexGameInfo().toItemInfo(gameItemInfo)
                        items.add(info)
                    }
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    private inner class ItemClickListener:BaseRecyclerAdapter.OnItemClickListener<IndexGameAdapter.GameItemHolder, IndexGameInfo>{
        override fun onItemClick(itemHolder: IndexGameAdapter.GameItemHolder, info: IndexGameInfo, position: Int) {
            if(Tools.cantOnclik()) return
            // Only entries of type 2 react to taps; title rows and other types are ignored.
            if(info.type == 2){
                val shareRecord = info.info as ShareRecord
                val result = Intent()
                result.putExtra("data", Gson().toJson(shareRecord.data))
                setResult(RESULT_OK,result)
                finish()
            }
        }
    }

    private inner class SpacingItemDecoration:RecyclerView.ItemDecoration(){
        private val spacing = Tools.dpToPx(8)
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // The first adapter position is the title row
            val position = parent.getChildAdapterPosition(view) - 1
            // Padding depends on the column. With 2 columns, even positions get left padding and
            // odd ones get right padding. With 3 columns, adapter position 4 becomes 3, and 3 % 3
            // = 0 gives left padding; the middle column gets none.
            if(position >= 0){
                if(spanSize == 2){
                    if(position % 2 == 0){
                        outRect.left = spacing
                    }else{
                        outRect.right = spacing
                    }
                }else{
                    when (position % 3) {
                        0 -> {
                            outRect.left = spacing
                        }
                        1 -> {

                        }
                        else -> {
                            outRect.right = spacing
                        }
                    }
                }
            }
        }
    }
}
