package com.cyvanix.forum.sudoku.info.list;

import com.cyvanix.framework.entity.base.BaseListInfo;

/**
 * A card of a player's question bank (QBAdapter): how many puzzles of one level type.
 */
public class QBInfo extends BaseListInfo {
    public int levelType;
    public int problemCount;
}
