package com.peltario.mall.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Constructor arguments follow field order. isThisMode is text, "1" for the card in use.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BankcardBean {
    private String bindCardId;
    private String bankName;
    private String bankCardNumber;
    private String phone;
    private String isThisMode;
}
