/*
 * Holds one entry's goods name, image, cycle, drawCount, status and windingNumber, plus bizType
 * and bizParam strings.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class ChatDrawHistoryEntity {
    private String goodsName;
    private String imgUrl;
    private String cycle;
    private int drawCount;
    private int status;
    private String windingNumber;
    private String bizType;
    private String bizParam;
}
