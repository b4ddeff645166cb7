/*
 * Puts four message kinds side by side: lottery, activity, system and express. Each kind has an
 * int total, a content preview and a time string. Lombok @Data generates the accessors.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class MessageTotalEntity {
    private int lotteryMessageTotal;
    private String lotteryMessageContent;
    private String lotteryMessageTimeStr;
    private int activityMessageTotal;
    private String activityMessageContent;
    private String activityMessageTimeStr;
    private int sysMessageTotal;
    private String sysMessageContent;
    private String sysMessageTimeStr;
    private int expressMessageTotal;
    private String expressMessageContent;
    private String expressMessageTimeStr;
}
