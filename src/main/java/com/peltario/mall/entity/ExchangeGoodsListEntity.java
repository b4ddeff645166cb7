/*
 * Wraps a list of DataEntity items under content; each carries id, name, thumb, descript and an
 * int exchangeAward.
 */
package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class ExchangeGoodsListEntity {
    private List<DataEntity> content;

    @Data
    public static class DataEntity {
        private String id;
        private String name;
        private String thumb;
        private String descript;
        private int exchangeAward;
    }
}
