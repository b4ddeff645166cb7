/*
 * Carries a goods id, a number and a minutes string in one serializable Lombok bean. It is built
 * through its three-argument constructor.
 */
package com.peltario.mall.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class DrawReqBean implements Serializable {

    private String goodsId;
    private int number;
    private String minutes;

    public DrawReqBean(String goodsId, int number, String minutes){
        this.goodsId = goodsId;
        this.number = number;
        this.minutes = minutes;
    }

    public boolean canEqual(Object o) {
        return o instanceof DrawReqBean;
    }

}
