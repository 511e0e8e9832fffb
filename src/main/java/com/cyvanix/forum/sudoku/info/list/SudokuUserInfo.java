package com.cyvanix.forum.sudoku.info.list;

import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo;

import java.util.ArrayList;

/**
 * A puzzle shared by a player (IndexGameUserAdapter): the puzzle, its author, price and rating,
 * and my saved progress (userData, timeStr) when there is one.
 */
public class SudokuUserInfo {
    public String code;
    public int lockType;
    /** The row's puzzle, as SudokuUserActivity opens it on a tap. */
    public Object info;
    public int[][] data;
    public SudokuConfigInfo.Item[][] userData;
    public String timeStr;
    public int level;
    public int price;
    public int rate;
    public String userName;
    public String userHead;
    public int userLevel;
    public ArrayList<String> tagList = new ArrayList<>();
}
