/*
 * Holds one coupon's id, names, category, conditions and int values as plain Lombok @Data fields.
 */
package com.peltario.mall.entity;

import lombok.Data;

/**
 * Amounts are in cents.
 */
@Data
public class ChatCouponsEntity {
    private String roomCouponId;
    private String couponName;
    private String classifyName;
    private int couponCategory;
    private int couponConditions;
    private int value;
    private int plusBeike;
}
