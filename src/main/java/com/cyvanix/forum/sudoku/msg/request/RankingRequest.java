package com.cyvanix.forum.sudoku.msg.request;

/**
 * The players ranked by the puzzles of one level they finished.
 */
public class RankingRequest extends BaseRequest<RankingRequest.Info> {
    public RankingRequest(int level) {
        requestCode = CODE_SUDOKU;
        parameter = PARAMETER_SUDOKU_RANK_LEVEL;
        Info info = new Info();
        info.level = level;
        setInfoFirst(info);
    }

    public class Info {
        public int level;
    }
}
