/*
 * Holds one user's id, nickname, avatar, level, tag, circle and place, plus windingNmuber and
 * buyAmount. Both createTime and selectingTime are strings here.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class DrawWinnerEntity {
    private String userId;
    private String nickName;
    private String avatar;
    private int level;
    private String tag;
    private String circle;
    private String province;
    private String city;
    private String windingNmuber;
    private int buyAmount;
    private String createTime;
    private String selectingTime;
}
