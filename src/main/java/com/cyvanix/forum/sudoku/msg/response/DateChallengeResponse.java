package com.cyvanix.forum.sudoku.msg.response;

import com.cyvanix.forum.sudoku.info.SudokuInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One challenge of the day: number of players, my place and time, and the best three players
 * (ids, names, heads, times, levels in the same order).
 */
public class DateChallengeResponse extends BaseResponse<DateChallengeResponse.Info> {
    public DateChallengeResponse(String resultCode) {
        super(resultCode);
    }

    public class Info {
        public SudokuInfo sudokuInfo;
        public int number;
        public int meRank;
        public long meTime;
        public List<Integer> idList = new ArrayList<>();
        public List<String> nameList = new ArrayList<>();
        public List<String> headList = new ArrayList<>();
        public List<Long> timeList = new ArrayList<>();
        public List<Integer> levelList = new ArrayList<>();
    }
}
