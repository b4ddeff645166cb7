/*
 * A user's profile: id, nickname, avatar and mobile, int gender and level, tag, circle and
 * location, the nickname audit status with its description, int coupon and wish amounts, and a
 * proxyUser flag.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class PersonalInfoBean {
    private String id;
    private String nickname;
    private String avatar;
    private String mobile;
    private int gender;
    private int level;
    private String tag;
    private String circle;
    private String province;
    private String city;
    private int nicknameAuditStatus;
    private String nicknameAuditDesc;
    private int couponAmount;
    private int wishAmount;
    private boolean proxyUser;
}
