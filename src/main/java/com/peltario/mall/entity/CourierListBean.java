/*
 * Two-string value holder; Lombok generates accessors and a (time, status) constructor.
 */
package com.peltario.mall.entity;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class CourierListBean {
    private String time;
    private String status;
}
