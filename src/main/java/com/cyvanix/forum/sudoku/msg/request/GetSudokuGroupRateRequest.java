/*
 * Sudoku-module request "get_group_rate" for one group's ratings; its only payload is the groupId
 * given to the constructor.
 */
package com.cyvanix.forum.sudoku.msg.request;

public class GetSudokuGroupRateRequest extends BaseRequest<GetSudokuGroupRateRequest.Info> {
    public GetSudokuGroupRateRequest(int groupId) {
        requestCode = CODE_SUDOKU;
        parameter = "get_group_rate";
        Info info = new Info();
        info.groupId = groupId;
        setInfoFirst(info);
    }

    public class Info {
        public int groupId;
    }
}
