package com.peltario.mall.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * The card the balance page reads from /bankCard. The page hands it to /bind/bank/card under the
 * extra "bankCard", where it is read as a MyBankCardListEntity, so it carries those fields too; an
 * empty id means no card is bound.
 */
@Data
public class BankCardEntity extends MyBankCardListEntity implements Serializable {
    private String id;
}
