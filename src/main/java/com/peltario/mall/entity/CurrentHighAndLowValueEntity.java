/*
 * Holds a value, its time string and a long sysTime, set through Lombok's constructor.
 */
package com.peltario.mall.entity;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class CurrentHighAndLowValueEntity {
    private String value;
    private String valueTime;
    private long sysTime;
}
