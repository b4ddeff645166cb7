package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class ProfileGuessListEntity {
    private List<GuessHistoryEntity> content;
    /**
     * The user's share of won guesses as display text, e.g. "60%".
     */
    private String winRate;

    @Data
    public static class GuessHistoryEntity {
        private String title;
        private String optionValueStr;
        private int spendAward;
        private int winAward;
        /**
         * 1 won, 2 lost, anything else not yet drawn.
         */
        private int status;
        private String createTime;
    }
}
