/*
 * Three order counts held as ints: unPay, unDeliver and send.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class OrderRecordCountBean {
    private int unPay;
    private int unDeliver;
    private int send;
}
