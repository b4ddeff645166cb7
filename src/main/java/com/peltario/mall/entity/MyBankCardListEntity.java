/*
 * Serializable holder for one bound bank card; Lombok generates accessors, equals, hashCode and
 * toString, and it is built through its no-argument constructor.
 */
package com.peltario.mall.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 我的银行卡列表
 */
@Data
public class MyBankCardListEntity implements Serializable {
    private String bindCardId;
    private String bankCode;
    private String bankName;
    private String bankCardNumber;
    private int status;
    private String phoneNumber;
    private String name;
    private String idCardNum;
    private String isThisMode;
}
