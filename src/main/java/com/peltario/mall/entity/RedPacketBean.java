/*
 * Carries a red packet's category, text and three integer amounts, with Lombok-generated
 * accessors.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class RedPacketBean {

    /**
     * 红包类型
     */
    private int redPacketCategory;
    private String context;
    private int amount;
    private int total;
    private int singleValue;
}
