/*
 * One puzzle comment entry for a list: the puzzle code, the comment kind, its payload, the
 * author's profile fields and the view, like and coin counters. The three TYPE constants are the
 * declared comment kinds that commentType is compared against.
 */
package com.cyvanix.forum.sudoku.info.list;

import com.cyvanix.framework.entity.base.BaseListInfo;

public class CommentSuInfo extends BaseListInfo {
    public static final int TYPE_BASE = 0;
    public static final int TYPE_HELP = 1;
    public static final int TYPE_RESULT = 2;

    public int id;
    public String sudokuCode;
    public int commentType;
    public String data;
    public int[][] sudokuData;

    public String userHead;
    public String userName;
    public int userId;
    public int userLevel;
    public int userRank;

    public int seeNum;
    public int likeNum;
    public int coin;
    public long createTime;
    public boolean isCollection;
    public boolean isLike;

    public int lockType;

}
