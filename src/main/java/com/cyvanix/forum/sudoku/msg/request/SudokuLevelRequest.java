/*
 * Request type whose payload holds a time and a level; because no constructor is declared,
 * requestCode and parameter stay null until the caller sets them.
 */
package com.cyvanix.forum.sudoku.msg.request;

public class SudokuLevelRequest extends BaseRequest<SudokuLevelRequest.Info>{


    public class Info{
        public long time;
        public int level;
    }
}
