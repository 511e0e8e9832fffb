/*
 * Request preset to CODE_SUDOKU and PARAMETER_SUDOKU_ADD_SHARE; the caller adds an Info holding a
 * two-dimensional grid, a level and a price.
 */
package com.cyvanix.forum.sudoku.msg.request;

public class SudokuShareRequest extends BaseRequest<SudokuShareRequest.Info> {

    public SudokuShareRequest(){
        requestCode= CODE_SUDOKU;
        parameter=PARAMETER_SUDOKU_ADD_SHARE;
    }

    public class Info{
        public int[][] data;
        public int level;
        public int price;
    }
}
