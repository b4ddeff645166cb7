/*
 * Pairs a code and msg with one coupon. The nested coupon carries names, category, conditions and
 * int values, plus an int pageType and a page string.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class GetChatCouponsEntity {
    private int code;
    private String msg;
    private SubGetChatCouponsEntity coupon;

    /**
     * Amounts are in cents.
     */
    @Data
    public static class SubGetChatCouponsEntity {
        private String couponName;
        private String classifyName;
        private int couponCategory;
        private int couponConditions;
        private int value;
        private int plusBeike;
        private int pageType;
        private String page;
    }
}
