/*
 * Wraps a list of SubGroupDrawHistoryEntity rows. Each row has an id, goods name, image, cycle,
 * drawCount, status and windingNumber.
 */
package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class GroupDrawHistoryEntity {
    private List<SubGroupDrawHistoryEntity> content;

    @Data
    public static class SubGroupDrawHistoryEntity {
        // 抽奖记录id, 分享到聊天室时发送
        private String id;
        private String goodsName;
        private String imgUrl;
        private String cycle;
        private int drawCount;
        private int status;
        private String windingNumber;
    }
}
