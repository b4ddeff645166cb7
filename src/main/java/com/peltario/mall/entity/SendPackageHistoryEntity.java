/*
 * Holds one page of send history entries plus page number and size, all set through the
 * all-arguments constructor.
 */
package com.peltario.mall.entity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class SendPackageHistoryEntity {

    private int pageNum;
    private int pageSize;
    private List<SubSendPackageHistoryEntity> content;

    /**
     * Non-static inner class, so each entry needs an enclosing outer instance.
     */
    @Data
    public class SubSendPackageHistoryEntity {
        private int category;
        private int total;
        private int amount;
        private long createTime;
        private int pickedNum;
        private boolean isAllPicked;
        private String id;
    }
}
