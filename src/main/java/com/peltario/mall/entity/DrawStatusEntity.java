/*
 * Models one draw period's status as a Lombok @Data bean: its id, cycle, amount, timestamps,
 * sealed code, result status and current-user join flag, plus a nested InfoData holding three
 * value strings.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class DrawStatusEntity {

    private String periodId;
    private int cycle;
    private int amount;
    private int rmaining;
    private long createTime;
    private long selectingTime;
    private long currentTime;
    private String lotteryTime;
    /** 封存码 */
    private String windingNmuber;
    /** 竞拍结果状态 */
    private int status;
    private InfoData huobiKline;
    /** 是否是该用户参与了该竞拍 */
    private boolean currentUserJoin;
    /**商品类型 */
    private int category;

    public boolean canEqual(Object o) {
        return o instanceof DrawStatusEntity;
    }

    /**
     * InfoData is a non-static inner class, so creating one needs an enclosing DrawStatusEntity
     * instance.
     */
    @Data
    public class InfoData {
        private String highValue;
        private String lowValue;
        private String value;

        public boolean canEqual(Object o) {
            return o instanceof InfoData;
        }
    }

}
