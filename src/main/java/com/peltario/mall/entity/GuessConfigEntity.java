package com.peltario.mall.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class GuessConfigEntity implements Serializable {

    /**
     * "id": 最新的期号，
     * "baseline": 基线玩法底线分数，
     * "luckyCount": 中奖的圈 ,
     * "attendCount": "参加的数量",
     * "quotient": "商",
     * "multiple": "倍数",
     * "periodTime": 当前期时间/ 100000,
     * "huobiValue": 火币现价
     * "timeToNextPeriod": 距离下一期时间,
     * "timeToOpen": 距离开奖时间,
     * "greatOrLittleMultiple": "大小分1.96倍",
     * "lastTwoNumSumMultiple": "最后两位数1.98倍",
     * "tailNumberMultiple": "尾号8.5倍",
     */
    private String id;
    private String baseline;
    private String luckyCount;
    private String attendCount;
    private String quotient;
    /**
     * The overall multiplier; the three per-play multiples below are doubles too (e.g. 1.96).
     */
    private double multiple;
    /**
     * Period time divided by 100000, kept as text.
     */
    private String periodTime;
    private String huobiValue;
    private int timeToNextPeriod;
    private int timeToOpen;
    private double greatOrLittleMultiple;
    private double lastTwoNumSumMultiple;
    private double tailNumberMultiple;


    /**
     * Thirteen positional arguments with runs of adjacent ints and doubles, so swapping timeToNextPeriod and
     * timeToOpen, or the three multiples, still compiles. Lombok adds no other constructor beside
     * this one.
     */
    public GuessConfigEntity(String id, String baseline, String luckyCount, String attendCount, String quotient, double multiple, String periodTime, String huobiValue, int timeToNextPeriod, int timeToOpen, double greatOrLittleMultiple, double lastTwoNumSumMultiple, double tailNumberMultiple) {
        this.id = id;
        this.baseline = baseline;
        this.luckyCount = luckyCount;
        this.attendCount = attendCount;
        this.quotient = quotient;
        this.multiple = multiple;
        this.periodTime = periodTime;
        this.huobiValue = huobiValue;
        this.timeToNextPeriod = timeToNextPeriod;
        this.timeToOpen = timeToOpen;
        this.greatOrLittleMultiple = greatOrLittleMultiple;
        this.lastTwoNumSumMultiple = lastTwoNumSumMultiple;
        this.tailNumberMultiple = tailNumberMultiple;
    }
}
