/*
 * Response listing puzzle groups: each Info holds a group's id and code, its author's id, rank,
 * name, head and level, its title, details and level, see and play counts, rate, isComplete and
 * tags.
 */
package com.cyvanix.forum.sudoku.msg.response;

import java.util.ArrayList;
import java.util.List;

public class GetSudokuGroupListResponse extends BaseResponse<GetSudokuGroupListResponse.Info> {
    public GetSudokuGroupListResponse(String resultCode) {
        super(resultCode);
    }

    public class Info {
        public int id;
        public String code;
        public int userId;
        public int userRank;
        public String userName;
        public String userHead;
        public int userLevel;
        public String title;
        public String details;
        public int level;
        public int seeNum;
        public int playNum;
        public float rate;
        public boolean isComplete;
        public List<String> tagList = new ArrayList<>();
    }
}
