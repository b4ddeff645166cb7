package com.peltario.mall.entity;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Description:优惠券
 */
@Data
@AllArgsConstructor
public class EnableCouponsEntity {
    /**
     * 优惠券id
     */
    private String id;
    /**
     * 推广分类
     */
    private int category;
    /**
     * 使用条件  满xx
     */
    private int conditions;
    /**
     * 优惠券面值
     */
    private int value;
    /**
     * 文案
     */
    private String summary;
    /**
     * 优惠券logo
     */
    private String pic;
    /**
     * 失效时间文案
     */
    private String expireTime;
    /**
     * 优惠券名称
     */
    private String name;
    /**
     * 分类名称
     */
    private String classifyName;
    /**
     * 类型
     */
    private int type;
    /**
     * 详情页
     */
    private String page;
    /**
     * 起始时间  时间戳/秒
     */
    private long startTimeSeconds;
    /**
     * 失效时间  时间戳/秒
     */
    private long expireTimeSeconds;
    /**
     * plusBeike   分享返贝客币
     */
    private String plusBeike;
    /**
     * 现金券来源描述   可以是空的
     */
    private String source;
    /**
     * 状态
     */
    private int status;

}
