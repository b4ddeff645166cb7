/*
 * Holds four int counts named one through four, with Lombok accessors.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class DrawRecordCountBean {
    private int one;
    private int two;
    private int three;
    private int four;
}
