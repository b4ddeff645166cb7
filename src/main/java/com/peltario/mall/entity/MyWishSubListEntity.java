package com.peltario.mall.entity;

import lombok.Data;

/**
 * localBuyCount and select are set by the app, not sent by the server.
 */
@Data
public class MyWishSubListEntity {
    private String id;
    private int category;
    private String periodId;
    private String cycle;
    private int surplusNumber;
    private Goods goods;
    private int localBuyCount;
    private boolean select;

    @Data
    public static class Goods {
        private String id;
        private String name;
        private String thumb;
        private int totalNumber;
        private int saleCondition;
        private int expendAward;
    }
}
