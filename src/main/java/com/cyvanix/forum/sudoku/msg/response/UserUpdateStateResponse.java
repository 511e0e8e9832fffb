/*
 * Response whose Info reports the user's experience, level, coins, ticket count, reward flags, a
 * RewardResult and rank. The constructor sets only resultCode, so data starts empty until an Info
 * is added.
 */
package com.cyvanix.forum.sudoku.msg.response;

import com.cyvanix.forum.sudoku.info.RewardResult;

public class UserUpdateStateResponse extends BaseResponse<UserUpdateStateResponse.Info> {
    public UserUpdateStateResponse(String resultCode) {
        super(resultCode);
    }

    public class Info{
        public int expNext;
        public int expNow;
        public int level;
        public boolean canDayReward;
        public boolean canDayRewardNewFree;
        public boolean canDayRewardNewVideo;
        public int coin;
        public int pkTicket=0;
        public RewardResult rewardResult;
        public int rank;
    }
}
