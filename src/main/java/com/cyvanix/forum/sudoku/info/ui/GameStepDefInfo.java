package com.cyvanix.forum.sudoku.info.ui;

/**
 * One step of a game: type 0 fill, 1 clean all, 2 mark, 3 clear marks, at row and col with num.
 * time is the time since the previous step (v 1); steps of v 0 hold the clock time instead.
 */
public class GameStepDefInfo {
    public int num;
    public int row;
    public int col;
    public int type;
    public long time;
    public int v = 1;
}
