/*
 * Sudoku-module request "add_group", built entirely by its constructor from a group's title,
 * details, level and groupId.
 */
package com.cyvanix.forum.sudoku.msg.request;

public class AddSudokuGroupRequest extends BaseRequest<AddSudokuGroupRequest.Info> {
    public AddSudokuGroupRequest(String title, String details, int level, int groupId) {
        requestCode = CODE_SUDOKU;
        parameter = "add_group";
        Info info = new Info();
        info.title = title;
        info.details = details;
        info.level = level;
        info.groupId = groupId;
        setInfoFirst(info);
    }

    public class Info {
        public String title;
        public String details;
        public int level;
        public int groupId;
    }
}
