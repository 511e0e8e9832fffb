package com.cyvanix.forum.sudoku.info.list;

import com.cyvanix.framework.entity.base.BaseListInfo;

/**
 * A row of the "Me" lists (IndexMeAdapter): its type picks the layout and info holds the row's
 * data; index is a puzzle's column slot within its date group.
 */
public class IndexMeInfo extends BaseListInfo {
    public int index;
}
