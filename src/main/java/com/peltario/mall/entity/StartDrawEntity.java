package com.peltario.mall.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Fields starting with local, selectPos and select are set by the app, not sent by the server.
 */
@Data
public class StartDrawEntity implements Serializable {
    private String goodsId;
    private String periodId;
    private String recordId;
    private String cycle;
    private int category;
    private int totalNumber;
    private int saleCondition;
    private int remainNumber;
    private int lastBuyNumber;
    private List<String> numbers;
    private String lotteryTime;
    private String periodTime;
    private int localBuyCount;
    private String localProductName;
    private String localThumb;
    private int localTotalNumber;
    private int selectPos;
    private boolean select;
}
