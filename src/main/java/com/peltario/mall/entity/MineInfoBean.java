/*
 * Two balances of differing types: fundAmount is an int, shellAmount is text.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class MineInfoBean {
    public int fundAmount;
    private String shellAmount;
}
