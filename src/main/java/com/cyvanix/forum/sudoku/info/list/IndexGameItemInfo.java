/*
 * Adds index-screen display state to a shared puzzle record: a cell grid, completion-time text,
 * ranking lists of player name, avatar, level, id and time, and this user's rank and time. The
 * copy constructor copies the record fields one by one; everything else keeps its default.
 */
package com.cyvanix.forum.sudoku.info.list;

import game.share.ShareRecord;

import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo;

import java.util.ArrayList;

public class IndexGameItemInfo extends ShareRecord{
    public SudokuConfigInfo.Item[][] itemArray = null;
    /**
     * This placeholder text is what the field holds until a real completion time is assigned.
     */
    public String completeTime = "- -";
    public boolean isBegin;

    public ArrayList<String> nameList = new ArrayList<>();
    public ArrayList<String> headList = new ArrayList<>();
    public ArrayList<Integer> levelList = new ArrayList<>();
    public ArrayList<Integer> idList = new ArrayList<>();
    public ArrayList<Long> timeList = new ArrayList<>();

    public int position;
    public int number = 0;
    public int meRank = 0;
    public long meTime = 0;

    public IndexGameItemInfo(){

    }
    /**
     * Copies twelve record fields, including type and buyAt. The data grid is assigned by
     * reference, so the new object and the source share one array. The display fields start empty.
     */
    public IndexGameItemInfo(ShareRecord obj){
        this.code = obj.code;
        this.data = obj.data;
        this.isFinish = obj.isFinish;
        this.isBuy = obj.isBuy;
        this.level = obj.level;
        this.lockType = obj.lockType;
        this.createBy = obj.createBy;
        this.createAt = obj.createAt;
        this.price = obj.price;
        this.showAt = obj.showAt;
        this.type = obj.type;
        this.buyAt = obj.buyAt;
    }
}
