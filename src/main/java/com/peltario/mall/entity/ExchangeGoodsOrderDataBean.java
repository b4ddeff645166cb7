/*
 * Wraps a list of DataBean rows. Each row has status, exchangeTime, quantity, awardAmount, and its
 * goods as an ExchangeGoodsListEntity.DataEntity.
 */
package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class ExchangeGoodsOrderDataBean {
    private List<DataBean> content;

    @Data
    public static class DataBean {
        private int status;
        private String exchangeTime;
        private int quantity;
        private int awardAmount;
        private ExchangeGoodsListEntity.DataEntity goods;
    }
}
