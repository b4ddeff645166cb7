/*
 * Groups a name, value, type, icon, int balance, two flags and bound cards; Lombok adds accessors
 * and an eight-argument constructor.
 */
package com.peltario.mall.entity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class PayChannelEntity {

    private String name;
    private String value;
    private boolean recommend;
    private int type;
    private String icon;
    private int balance;
    private boolean canUseForThisPay;
    private List<BindCardList> bindCardList;

    @Data
    public class BindCardList {
        private String bindCardId;
        private String bankName;
        private String bankCardNumber;
        private String phoneNumber;
        private String isThisMode;
    }
}
