/*
 * Turns a date-challenge response into entries for the calendar screen's list, doing the storage
 * work on a background thread. For each puzzle, it builds a ShareRecord and queues it for saving
 * unless its code is already in the repository's "cha" code set. It then copies the leaderboard
 * data into an item and overlays progress from any locally saved config. onUIThread takes such a
 * list, replaces the activity's list with it, appends a native ad entry and refreshes the adapter.
 */
package com.cyvanix.forum.sudoku.activity

import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.list.IndexGameInfo
import com.cyvanix.forum.sudoku.info.list.IndexGameItemInfo
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.msg.response.DateChallengeResponse
import com.cyvanix.forum.sudoku.utils.PaperUtil
import repository.SudokuRepository
import game.share.ShareRecord
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.RxJavaUtil

class ChallengeLoadTask(private val response:DateChallengeResponse, private val activity: CalendarActivity)
    :RxJavaUtil.RxTask<List<IndexGameInfo>>(){

    override fun onIOThreadBack(): MutableList<IndexGameInfo> {
        val set = SudokuRepository.getCodeSet("cha")
        val list = mutableListOf<ShareRecord>()
        val gameList = mutableListOf<IndexGameInfo>()
        val paperUtil = PaperUtil(PaperUtil.bookGameConfigName)
        // Keys are collected once into a hash set, so each code check in the loop is a set lookup
        // rather than a storage read per item.
        val localSet = paperUtil.allKeys.toHashSet()
        for (item in response.infoList){
            val sudokuInfo = item.sudokuInfo
            val record = ShareRecord().apply {
                code=sudokuInfo.code
                data=sudokuInfo.data
                level=sudokuInfo.level
                lockType=sudokuInfo.lockType
                isFinish = false
                showAt=sudokuInfo.showAt
                price = sudokuInfo.price
                type=sudokuInfo.type
                createAt=System.currentTimeMillis()
            }
            // A null or empty code set means nothing is stored yet, so every record is queued;
            // otherwise only codes not already present are saved, which avoids duplicate records.
            if(set==null||set.isEmpty()||!set.contains(sudokuInfo.code)){
                list.add(record)
            }
            val itemInfo = IndexGameItemInfo(record).apply {
                nameList.addAll(item.nameList)
                headList.addAll(item.headList)
                levelList.addAll(item.levelList)
                timeList.addAll(item.timeList)
                idList.addAll(item.idList)
                number=item.number
                meRank=item.meRank
                meTime=item.meTime
            }
            if (localSet.contains(sudokuInfo.code)){
                val configInfo = paperUtil.getConfig(sudokuInfo.code)
                if (configInfo!=null){
                    itemInfo.itemArray=(configInfo as SudokuConfigInfo).itemValues()
                    itemInfo.isBegin=configInfo.isBegin
                    itemInfo.isFinish=configInfo.isComplete
                    // Puzzles that are not complete show "- -" instead of a time.
                    itemInfo.completeTime=if(configInfo.isComplete) configInfo.getTimeStr() else "- -"
                }
            }
            val v2 = IndexGameInfo().toItemInfoV2(itemInfo,1)
            gameList.add(v2)
        }
        // Saving is skipped when every code was already stored.
        if(list.isNotEmpty()){
            SudokuRepository.saveRecords(list)
        }
        return gameList
    }

    override fun onUIThread(t: List<IndexGameInfo>) {
        activity.gameList.clear()
        activity.gameList.addAll(t)
        // The ad entry is added after all game entries, so it always appears last in the list.
        val nativeAdInfo = IndexGameInfo().toNativeAd(1)
        activity.gameList.add(nativeAdInfo)
        activity.adapter.notifyDataSetChanged()
        activity.findViewById<BaseRecyclerView>(R.id.recyclerView).startLayoutAnimation()
    }
}
