package com.cyvanix.forum.sudoku.info.list;

/**
 * A leaderboard row (RankByCodeAdapter, RankAdapter); result is the text shown in the result
 * column (a time or a count).
 */
public class RankInfo {
    public int id;
    public int userId;
    public String name;
    public String head;
    public String result;
    public boolean isMe;
    public int commentId;
}
