/*
 * An order id and goods id, an int orderAmount, and a free flag.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class OrderEntity {
    private String orderId;
    private String goodsId;
    private int orderAmount;
    private boolean free;
}
