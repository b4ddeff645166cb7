/*
 * An order status as text, with two int values, award and plusAward.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class OrderDetailEntity {
    private String status;
    private int award;
    private int plusAward;
}
