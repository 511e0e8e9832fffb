package com.cyvanix.forum.sudoku.info.list;

import com.cyvanix.framework.entity.base.BaseListInfo;

/**
 * A row of a comment's page (ReplyInAdapter): the title, the comment itself or a reply, by type.
 */
public class ReplyInInfo extends BaseListInfo {
}
