/*
 * A server answer typed by Info, one shared puzzle.
 */
package com.cyvanix.forum.sudoku.msg.response;

import com.cyvanix.forum.sudoku.info.SudokuInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Puzzles that players made and shared, with their maker.
 */
public class SudokuShareGetAllResponse extends BaseResponse<SudokuShareGetAllResponse.Info> {
    public SudokuShareGetAllResponse(String resultCode) {
        super(resultCode);
    }

    /**
     * Extends SudokuInfo, so each entry is a full puzzle record plus its maker's name, head and
     * level, a rate and tags.
     */
    public class Info extends SudokuInfo {
        public String userName;
        public String userHead;
        public int userLevel;
        public int rate;
        /**
         * Initialised empty, so an Info built through its constructor can take tags at once.
         */
        public List<String> tagList = new ArrayList<>();
    }
}
