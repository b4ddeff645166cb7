/*
 * One page of received red packets. Each row gives the sender's nickname, an int category, the
 * beikeAmount received, and receiveTime as a long.
 */
package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class ReceivePackageHistoryEntity {
    private List<SubReceivePackageHistoryEntity> content;

    @Data
    public static class SubReceivePackageHistoryEntity {
        private String sendNickName;
        private int category;
        private int beikeAmount;
        private long receiveTime;
    }
}
