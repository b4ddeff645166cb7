/*
 * Wraps a list of InfoData items; each carries a nickname, goods name, thumbUrl, totalNumber and a
 * long wonTime.
 */
package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class LotteryMessageBean {
    private List<InfoData> content;

    @Data
    public static class InfoData {
        private String nickName;
        private String goodsName;
        private String thumbUrl;
        private int totalNumber;
        private long wonTime;
    }
}
