package com.cyvanix.forum.sudoku.info;

import com.cyvanix.forum.sudoku.info.ui.GameStepDefInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The opponent of a PK race: the stored result of another player on the same puzzle, with the
 * steps that are replayed against the clock.
 */
public class PkPlayerInfo {
    public String userName;
    public String userHead;
    public int configId;
    public long beginTime;
    public long completeTime;
    public List<GameStepDefInfo> stepInfoList = new ArrayList<>();
}
