/*
 * Keeps a ranked list of match players, each with a 9×9 grid of entered numbers, and shows it in a
 * RecyclerView. loadData fills the list with the local player first. Each addStep edits one grid,
 * redraws that row if it is visible, re-ranks everyone by count of filled cells, re-sorts the list
 * and queues a move animation. A single-thread pool runs those animations in order; it is shut
 * down on detach and recreated on attach.
 */
package com.cyvanix.forum.sudoku.ui.pk

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cyvanix.forum.sudoku.adapter.PkRankAdapter
import com.cyvanix.forum.sudoku.info.PkPlayerInfo
import com.cyvanix.forum.sudoku.info.list.PkRankInfo
import com.cyvanix.forum.sudoku.info.ui.GameStepDefInfo
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.Tools
import kotlinx.android.synthetic.main.pk_rank_layout.view.*
import java.util.concurrent.Executors

class PkRankLayout: ConstraintLayout {
    /**
     * Kept sorted by rank, so a rank is also the adapter position passed to notifyItemMoved.
     */
    private val infoList = ArrayList<PkRankInfo>()
    private val infoAdapter = PkRankAdapter(infoList)
    private var threadPool = Executors.newFixedThreadPool(1)

    constructor(context: Context): this(context,null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs,0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.pk_rank_layout,this)
        recyclerView.toListView(0, false)
        recyclerView.adapter = infoAdapter
        recyclerView.addItemDecoration(ItemSpacingDecoration())
        val itemAnimator = recyclerView.itemAnimator as SimpleItemAnimator
        // Turns off the change cross-fade on full refreshes; the move duration matches the 280 ms
        // sleep in RankAnimTask.
        itemAnimator.supportsChangeAnimations = false
        itemAnimator.moveDuration = 280
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A shut-down executor rejects tasks, so re-attaching needs a new pool.
        if (threadPool.isShutdown) {
            threadPool = Executors.newFixedThreadPool(1)
        }
    }

    override fun onDetachedFromWindow() {
        threadPool.shutdown()
        super.onDetachedFromWindow()
    }

    fun addStep(id:Int, stepDefInfo: GameStepDefInfo){
        LogUtil.i("id=$id")
        val position = findPosition(id)
        if(position>=0) {
            val playerInfo = infoList[position]
            // Type 0 writes one cell and type 1 clears all 81; other types leave the grid
            // unchanged but still re-rank.
            when(stepDefInfo.type) {
                0->{
                    playerInfo.userData[stepDefInfo.row][stepDefInfo.col] = stepDefInfo.num
                }
                1->{
                    for (i in 0..8) {
                        for (j in 0..8) {
                            playerInfo.userData[i][j] = 0
                        }
                    }
                }
            }
            // Null when the row is off screen; the full refresh in RankAnimTask rebinds it later.
            val holder = recyclerView.findViewHolderForAdapterPosition(position)
            if(holder != null) {
                holder as PkRankAdapter.Holder
                holder.pkDataLayout.setData(playerInfo.data,playerInfo.userData)
            }
            refreshRank(playerInfo)
        }
    }

    /**
     * Returns -1 when no player has the id, so addStep does nothing.
     */
    private fun findPosition(id:Int):Int{
        for ((i, playerInfo) in infoList.withIndex()) {
            if(playerInfo.id==id) {
                return i
            }
        }
        return -1
    }

    /**
     * Walks the other players in rank order. The updated player takes the slot of the first one
     * with strictly fewer filled cells, and the players after that slot shift down by one; players
     * with equal counts stay ahead. E.g. A0, B1, C2 with 8, 5 and 10 cells when C updates: C gets
     * 0, A gets 1, B gets 2, so the move is 2 to 0.
     */
    private fun refreshRank(playerInfo: PkRankInfo) {
        val oldRank = playerInfo.rank
        val newNum = getCompleteNum(playerInfo.userData)
        var isFind = false
        var nowRank = 0
        for (info in infoList) {
            if(info.id == playerInfo.id) continue
            val itemNum = getCompleteNum(info.userData)
            if(itemNum < newNum) {
                if(!isFind) {
                    playerInfo.rank = nowRank
                    info.rank = nowRank + 1
                    isFind = true
                }else{
                    info.rank = nowRank + 1
                }
            }else{
                info.rank = if(isFind) nowRank + 1 else nowRank
            }
            nowRank++
        }
        // Nobody had fewer cells, so the player ranks after all the others.
        if(!isFind) {
            playerInfo.rank = nowRank
        }
        if(infoList.size>1) {
            infoList.sortWith(RankComparator())
        }
        threadPool.submit(RankAnimTask(oldRank,playerInfo.rank))
    }

    private fun getCompleteNum(data: Array<IntArray>): Int{
        var num = 0
        for(i in 0..8){
            for(j in 0..8){
                if(data[i][j] > 0) {
                    num++
                }
            }
        }
        return num
    }

    /**
     * The local player gets id and rank 0, and opponents get 1, 2, … in input order; all of them
     * share the same data array.
     */
    fun loadData(playInfoList:List<PkPlayerInfo>,data: Array<IntArray>){
        infoList.clear()
        var info = PkRankInfo()
        info.id = 0
        info.name = AppConfigUtil.USER_NAME.get()
        info.head = AppConfigUtil.USER_HEAD_URL.get()
        info.rank = 0
        info.data = data
        infoList.add(info)
        var index = 1
        for (playInfo in playInfoList) {
            info = PkRankInfo()
            info.id = index
            info.name = playInfo.userName
            info.rank = index
            info.head = playInfo.userHead
            info.data = data
            Tools.printLog(" playInfo.configId=${playInfo.configId}")
            infoList.add(info)
            index++
        }
        infoAdapter.notifyDataSetChanged()
    }

    inner class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        private val margin: Int = resources.getDimension(R.dimen.app_margin).toInt()
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            if (0 == position) {
                outRect.left = margin
            }
        }
    }

    /**
     * Runs on the pool thread. It posts the move, sleeps through its animation, then posts a full
     * refresh so rows show their new ranks; the last pause spaces out queued tasks.
     */
    inner class RankAnimTask(private val oldRank: Int, private val newRank: Int): Runnable {
        override fun run() {
            handler.post {
                recyclerView.scrollToPosition(0)
                infoAdapter.notifyItemMoved(oldRank,newRank)
                recyclerView.scrollToPosition(0)
            }
            Thread.sleep(280)
            handler.post {
                infoAdapter.notifyDataSetChanged()
            }
            Thread.sleep(100)
        }
    }
}
