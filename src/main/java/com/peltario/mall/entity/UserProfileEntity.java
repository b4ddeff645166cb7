/*
 * Public profile of a user: name, avatar, level, tag and circle, three int counts, and four int
 * flags named is…Hide for the draw, draw-win, share and quiz sections.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class UserProfileEntity {
    private String nickName;
    private String avatar;
    private int userLevel;
    private String tag;
    private String circle;
    private int winDrawCount;
    private int dailyCostRankCount;
    private int plusBeikeSum;
    private int isDrawHide;
    private int isDrawWinHide;
    private int isShareHide;
    private int isQuizHide;
}
