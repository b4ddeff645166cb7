/*
 * Wraps one page of records under content. Each record carries int amounts, a card number, a time
 * string, a reason, a status and a type, all with Lombok accessors.
 */
package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class BalanceRecordBean {
    private List<BalanceRecordDataBean> content;

    /**
     * Amounts are in cents.
     */
    @Data
    public static class BalanceRecordDataBean {
        private int amount;
        private String cardNumber;
        private String createTime;
        private String reason;
        private int serviceCharge;
        private int status;
        private String type;
    }
}
