package com.peltario.mall.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Constructor arguments follow field order: label, minutes, then the delay in milliseconds.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DrawTimeChooseBean {
    private String afterTime;
    private String minutes;
    private long extraTime;
}
