/*
 * Header data for a user's shell summary, built only through a constructor taking all eight fields
 * in declaration order, userId first and level last.
 */
package com.peltario.mall.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 我的贝壳头部实体类
 */
@Data
@AllArgsConstructor
@EqualsAndHashCode
public class MyShellPackInfoHeaderEntity {
    private String  userId;
    private String  nickName;
    private String  avatarUrl;
    private int totalBeike;
    private int packetCount;
    private String tag;
    private String circle;
    private int  level;
}
