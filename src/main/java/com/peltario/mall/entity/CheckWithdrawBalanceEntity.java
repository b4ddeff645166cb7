/*
 * Holds applyAmount, serviceCharge and serviceChargeRate as ints, with Lombok accessors.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class CheckWithdrawBalanceEntity {
    private int applyAmount;
    private int serviceCharge;
    private int serviceChargeRate;
}
