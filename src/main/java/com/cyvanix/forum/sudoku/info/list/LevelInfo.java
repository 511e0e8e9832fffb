/*
 * A list entry for the level-selection screen, either a puzzle cell or a title, matching TYPE_ITEM
 * or TYPE_TITLE. It mirrors the shared puzzle record's fields as its own fields, then adds display
 * state: lock and begin flags, position, progress counters and an end-title marker.
 */
package com.cyvanix.forum.sudoku.info.list;

import game.share.ShareRecord;

import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo;
import com.cyvanix.framework.entity.base.BaseListInfo;

public class LevelInfo extends BaseListInfo {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_TITLE = 1;
    public SudokuConfigInfo.Item[][] itemArray = null;
    public String completeTime;
    public boolean isLock;
    public boolean isBegin;
    public int position;

    public String code;
    public int[][] data;
    public boolean isFinish;
    public boolean isBuy;
    public int level;
    public int lockType;
    public String createBy;
    public long createAt;
    public int price;
    public long showAt;
    public String sudokuType;

    public int beginNum;
    public int needNum;

    public boolean isEndTitle;

    public LevelInfo(){

    }
    /**
     * The record's type field is stored in sudokuType, and buyAt is not copied. The data grid
     * array is shared with the source rather than duplicated.
     */
    public LevelInfo(ShareRecord obj){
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
        this.sudokuType = obj.type;
    }

}
