/*
 * Holds one 9x9 sudoku game. Each cell is an Item marked as given (isBase, set when the input
 * value is nonzero) or player-entered, with two sets of pencil marks. getBaseData and getUserData
 * split the grid into given and entered numbers, and setUserData writes entered numbers back
 * without touching the givens. Each player action is appended as a GameStepDefInfo whose time is
 * the gap since the previous step, tracked in lastStepTime. replay and clean reset the non-given
 * cells.
 */
package com.cyvanix.forum.sudoku.info.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;

import app.util.TimeUtil;

import com.cyvanix.framework.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SudokuConfigInfo {
    public static final int DEF_VALUE = 0;

    public boolean isRootAnswer = false;//是否开启答案模式
    public boolean isRootReplay = false;//是否开启回放
    public Item[][] itemArray = new Item[9][9];//题目
    public int chooseRow = -1;
    public int chooseCol = -1;
    public boolean isBegin;
    public long beginTime = 0;
    public long endTime = 0;
    public long createTime = 0;
    public boolean isComplete;
    public String code;
    public int level;

    public List<GameStepDefInfo> stepDefInfoList = new ArrayList<>();
    public long beginTimeLocal = 0;
    public long lastStepTime = 0;

    /**
     * The array must be at least 9x9. A value of 5 becomes a given cell; 0 becomes an empty
     * editable cell with isBase false.
     */
    public SudokuConfigInfo(int[][] array,int level){
        this.level = level;
        for(int i=0;i<9;i++){
            for(int j=0;j<9;j++){
                int num = array[i][j];
                Item item = new Item();
                item.num = num;
                item.row = i;
                item.col = j;
                item.isBase = (num != DEF_VALUE);
                item.isError = false;
                itemArray[i][j] = item;
            }
        }
    }

    /**
     * Given cells keep their number and every other cell reads 0. For example, a cell the player
     * filled with 7 comes out as 0 here.
     */
    public int[][] getBaseData(){
        int[][] array = new int[9][9];
        for(int i=0;i<9;i++){
            for(int j=0;j<9;j++){
                Item item = itemArray[i][j];
                if(!item.isBase){
                    array[i][j] = DEF_VALUE;
                }else{
                    array[i][j] = item.num;
                }
            }
        }
        return array;
    }

    /**
     * The mirror image of getBaseData: given cells become 0 and entered numbers are kept, so
     * adding the two results rebuilds the full grid.
     */
    public int[][] getUserData(){
        int[][] array = new int[9][9];
        for(int i=0;i<9;i++){
            for(int j=0;j<9;j++){
                Item item = itemArray[i][j];
                if(item.isBase){
                    array[i][j] = DEF_VALUE;
                }else{
                    array[i][j] = item.num;
                }
            }
        }
        return array;
    }

    /**
     * A null array is ignored. Values at given positions are skipped, so a saved array can never
     * overwrite a clue.
     */
    public void setUserData(@Nullable int[][] array){
        if(array == null){
            return;
        }
        for(int i=0;i<9;i++){
            for(int j=0;j<9;j++){
                int newTemp = array[i][j];
                Item itemTemp = itemArray[i][j];
                if(!itemTemp.isBase){
                    itemTemp.num = newTemp;
                }
            }
        }
    }

    /**
     * Recreates the list if it is null. lastStepTime is then taken from the last stored step's
     * time, or set to 0 when there are no steps.
     */
    public void init(){
        if(stepDefInfoList == null){
            stepDefInfoList = new ArrayList<>();
        }
        if(stepDefInfoList.size()>0){
            this.lastStepTime = stepDefInfoList.get(stepDefInfoList.size()-1).time;
        }else{
            this.lastStepTime = 0;
        }
    }

    public Item[][] itemValues(){
        return itemArray;
    }

    @Nullable
    public Item getItem(int i, int j){
        // An index outside 0 to 8 yields null. getNum turns that null into 0, the same value as an
        // empty cell.
        if(i<0||j<0||i>=9||j>=9){
            return null;
        }
        return itemArray[i][j];
    }

    public int getNum(int i,int j){
        Item item = getItem(i,j);
        if(item!=null){
            return item.num;
        }
        return 0;
    }

    /**
     * The public variants take (num, row, col) but pass them to addStepDefInfo as (row, col, num).
     * The step type codes are 2 here, 0 for tint, 1 for a full clean with zeroed cell and number,
     * and 3 for clearing one cell's marks.
     */
    public GameStepDefInfo addStepDefInfoSine(int num,int row,int col){
        return addStepDefInfo(row, col, num, 2);
    }

    public GameStepDefInfo addStepDefInfoTint(int num,int row,int col){
        return addStepDefInfo(row, col, num, 0);
    }

    public GameStepDefInfo addStepDefInfoClean(){
        return addStepDefInfo(0, 0, 0, 1);
    }
    public GameStepDefInfo addStepDefInfoSineClean(int row,int col){
        return addStepDefInfo(row, col, 0, 3);
    }

    /**
     * On the first step, lastStepTime is 0, so the gap is measured from beginTimeLocal. For
     * example, beginTimeLocal 1000 and now 4000 give a time of 3000; lastStepTime then becomes
     * 4000, so a step at 4500 records 500. With a null list nothing is recorded and null is
     * returned.
     */
    private GameStepDefInfo addStepDefInfo(int row,int col,int num,int type){
        if(stepDefInfoList != null){
            if(lastStepTime == 0){
                lastStepTime = beginTimeLocal;
            }
            long nowTime = System.currentTimeMillis();
            long runTime = nowTime-lastStepTime;
            GameStepDefInfo defInfo = new GameStepDefInfo();
            defInfo.num = num;
            defInfo.row = row;
            defInfo.col = col;
            defInfo.time = runTime;
            defInfo.type = type;
            stepDefInfoList.add(defInfo);
            lastStepTime = nowTime;
            return defInfo;
        }
        return null;
    }

    //返回该格在行、列、宫内尚未使用的数字，已使用的位置为0
    private int[] getSign(int row,int col,int[][] array){
        // The index i walks the row, the column and the 3x3 box in one pass, with i/3 and i%3
        // giving the box offsets. For row 4, col 7 the box covers rows 3 to 5 and cols 6 to 8.
        // Cell values must be 0 to 9, or nums[value-1] goes out of bounds.
        int[] nums = {1,2,3,4,5,6,7,8,9};
        int boxRow = row/3;
        int boxCol = col/3;
        for(int i=0;i<9;i++){
            int rowNum = array[row][i];
            int colNum = array[i][col];
            int boxNum = array[boxRow*3+i/3][boxCol*3+i%3];
            if(rowNum!=0){
                nums[rowNum-1] = 0;
            }
            if(colNum!=0){
                nums[colNum-1] = 0;
            }
            if(boxNum!=0){
                nums[boxNum-1] = 0;
            }
        }
        return nums;
    }

    public String getTimeStr(){
        return TimeUtil.formatDuration(endTime-beginTime);
    }

    /**
     * Acts only on a completed game. It clears entered numbers, user marks and error flags but
     * keeps givens and base marks. It also resets endTime, lastStepTime and the step log, and sets
     * isRootReplay.
     */
    public void replay(long beginTime){
        if(isComplete){
            isComplete = false;
            for(Item[] items :itemArray){
                for(Item item :items){
                    if(!item.isBase){
                        item.isError = false;
                        item.cleanSign();
                        item.num = DEF_VALUE;
                    }
                }
            }
            this.beginTime = beginTime;
            this.endTime = 0;
            this.lastStepTime = 0;
            isRootReplay = true;
            stepDefInfoList.clear();
        }
    }

    /**
     * Acts only once the game has begun. It performs the same cell reset as replay but leaves the
     * timing fields and the step list as they are.
     */
    public void clean(){
        if(isBegin){
            for(Item[] items :itemArray){
                for(Item item :items){
                    if(!item.isBase){
                        item.isError = false;
                        item.cleanSign();
                        item.num = DEF_VALUE;
                    }
                }
            }
        }
    }
    /**
     * Returns this app package's versionCode, or 0 when the package lookup throws.
     */
    public static int getVersionCode() {
        Context context = BaseApplication.getContext();
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(context.getPackageName(), 0);
            if(info!=null){
                return info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Converts milliseconds into text, with "- -" for 0 or negative input. 3723000 becomes
     * "01:02:03". 90061000 gives 25 hours, which is more than 24, so it becomes 1 day 1 hour,
     * "01天01小时". Exactly 24 hours stays in clock form, and more than 30 days switches to months
     * and days.
     */
    private String toTimeStr(long time){
        if(time<=0){
            return "- -";
        }
        long s = time/1000;
        int ss = (int)(s%60);
        s = s/60;
        int mm = (int) (s%60);
        int hh = (int) (s/60);
        if(hh>24){
            int day = hh/24;
            hh = hh%24;
            if(day>30){
                int month = day/30;
                day = day%30;
                return String.format(Locale.getDefault(),"%d个月%02d天",month,day);
            }else{
                return String.format(Locale.getDefault(),"%02d天%02d小时",day,hh);
            }
        }
        return String.format(Locale.getDefault(),"%02d:%02d:%02d",hh,mm,ss);
    }

    /**
     * A non-static inner class, so every Item belongs to an enclosing SudokuConfigInfo; the
     * constructor creates them.
     */
    public class Item{
        public int num;
        public int row;
        public int col;
        public boolean isBase;
        public boolean isError;
        /**
         * In both mark arrays, slot k holds the number k+1 when that mark is set and 0 otherwise,
         * as updateSignUser writes them.
         */
        public int[] signBase = {0,0,0,0,0,0,0,0,0};
        public int[] signUser = {0,0,0,0,0,0,0,0,0};

        public void cleanSign(){
            signUser = new int[]{0,0,0,0,0,0,0,0,0};
        }

        /**
         * Merges the two mark sets slot by slot, and a base mark wins over a user mark. Base {3 in
         * slot 2} and user {5 in slot 4} yield both marks.
         */
        public int[] getSign() {
            int[] nSign = {0,0,0,0,0,0,0,0,0};
            for (int i = 0; i < 9; i++) {
                int base = signBase[i];
                int userSign = signUser[i];
                if (base != 0) {
                    nSign[i] = base;
                } else if (userSign != 0) {
                    nSign[i] = userSign;
                }
            }
            return nSign;
        }

        /**
         * Checks only the base marks; user marks are ignored.
         */
        public boolean isSignNull(){
            for(int t : signBase){
                if(t!=0){
                    return false;
                }
            }
            return true;
        }

        /**
         * Returns 0 when num is 0 and all user marks are cleared. For 1 to 9 it toggles that mark,
         * returning 1 when the mark is added and 2 when it is removed. Any other num changes
         * nothing and returns -1. Calling it twice with 4 returns 1, then 2.
         */
        public int updateSignUser(int num){
            if(num == 0){
                signUser = new int[]{0,0,0,0,0,0,0,0,0};
                return 0;
            }else if(num>0&&num<=9){
                if(signUser[num-1]==0){
                    signUser[num-1] = num;
                    return 1;
                }else{
                    signUser[num-1] = 0;
                    return 2;
                }
            }
            return -1;
        }
    }
}
