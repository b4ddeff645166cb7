/*
 * Holds one row's nickname, avatar, level, tag, circle, province, city and cycle, plus an int
 * amount, windingNumber and a long selectingTime.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class DrawWinRecordListSubListEntity {
    private String id;
    private String nickName;
    private String avatar;
    private int level;
    private String tag;
    private String circle;
    private String province;
    private String city;
    private String cycle;
    private int amount;
    private String windingNumber;
    private long selectingTime;
}
