/*
 * Holds one recommended product listing, with price, stock, sales and draw-period figures; Lombok
 * @Data adds accessors, equals, hashCode and toString for every field.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class RecommendListBean {
    public String id;
    public String name;
    /**
     * Public, like id, name, thumb and totalNumber, so it can be read directly as well as through
     * the generated getter.
     */
    public int salePrice;
    private int linePrice;
    private String unit;
    private String inventory;

    /**
     * 搜索关键字
     */
    private String keys;
    private String descript;

    /**
     * 已售
     */
    private int salesCount;
    public String thumb;
    private int award;
    public int totalNumber;

    /**
     * 开奖周期
     */
    private String cycle;
    private int sumWinNum;
    private int category;

    /**
     * 剩余
     */
    private int remaining;
    private int boughtNumber;

    /**
     * 当前期数id
     */
    private String periodId;

    /**
     * Sets all 18 fields in declaration order; since an explicit constructor exists, Lombok adds
     * no no-argument one, so this is the only way to build an instance.
     */
    public RecommendListBean(String id, String name, int salePrice, int linePrice, String unit, String inventory, String keys, String descript, int salesCount, String thumb, int award, int totalNumber, String cycle, int sumWinNum, int category, int remaining, int boughtNumber, String periodId) {
        this.id = id;
        this.name = name;
        this.salePrice = salePrice;
        this.linePrice = linePrice;
        this.unit = unit;
        this.inventory = inventory;
        this.keys = keys;
        this.descript = descript;
        this.salesCount = salesCount;
        this.thumb = thumb;
        this.award = award;
        this.totalNumber = totalNumber;
        this.cycle = cycle;
        this.sumWinNum = sumWinNum;
        this.category = category;
        this.remaining = remaining;
        this.boughtNumber = boughtNumber;
        this.periodId = periodId;
    }
}
