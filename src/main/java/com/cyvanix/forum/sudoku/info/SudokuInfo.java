package com.cyvanix.forum.sudoku.info;

/**
 * A puzzle as the server sends it: data holds the given numbers, 0 for an empty cell; type is
 * one of level, update, share, cha, pk.
 */
public class SudokuInfo {
    public String code;
    public int[][] data;
    public int level;
    public int lockType;
    public long showAt;
    public int price;
    public String type;
}
