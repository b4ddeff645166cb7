/*
 * Holds one entry's int category, title, content, createTime, pic and thumbUrl. It also has
 * goodsName, cycle, orderStatus, shareContent, bizParam and a read flag.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class LogisticsInformationSubBean {
    private int category;
    private String title;
    private String content;
    private String createTime;
    private String pic;
    private String thumbUrl;
    private String goodsName;
    private String cycle;
    private String orderStatus;
    private String shareContent;
    private String bizParam;
    private boolean read;
}
