package com.cyvanix.forum.sudoku.msg.request;

/**
 * The players ranked by the PK races of one level they won.
 */
public class RankingPkRequest extends BaseRequest<RankingPkRequest.Info> {
    public RankingPkRequest(int level) {
        requestCode = CODE_SUDOKU;
        parameter = PARAMETER_SUDOKU_GET_RANK_PK;
        Info info = new Info();
        info.level = level;
        setInfoFirst(info);
    }

    public class Info {
        public int level;
    }
}
