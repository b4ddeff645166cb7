/*
 * Holds one entry of a user's draw record as a Lombok @Data bean, so accessors, equals, hashCode
 * and toString are generated from the fields below. Besides the display fields, it carries three
 * request-state flags and the next period's cycle and id.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class DrawRecordSubBean {

    private String goodsName;
    private String goodsThumb;
    private int cycle;
    /** 参与时间 */
    private String joinTime;
    private String valueTime;
    /** 开拍倒计时 */
    private int valueCountDown;
    /** 开奖时间 */
    private String lotteryTime;
    private String lotteryNumber;
    private int amount;
    /** 验证码 */
    private String checkCode;
    /** 状态 */
    private int status;
    /** 截止时间 */
    private long endTime;
    private int totalNumber;
    private int listStatus;
    private String periodId;
    private String orderId;
    private String goodsId;
    private String id;

    private String expireTime;

    /**
     * 是否分享
     */
    private boolean shareFlag;

    //是否已经发送请求获取最新一期竞拍信息
    private boolean isFetchLatestInfo;
    //是否发送请求了
    private boolean isFetched;
    //是否发送请求了最新状态
    private boolean isReqLatestStatus;


    /**
     * 商品类型
     */
    private int category;

    //下一期期数
    private String latestCycle;
    //下一期期数id
    private String latestPeriodId;

    /**
     * Lombok's generated equals calls canEqual on the other object, so a subclass must override
     * this to compare equal only with its own kind.
     */
    public boolean canEqual(Object o) {
        return o instanceof DrawRecordSubBean;
    }

}
