/*
 * Serializable product entry, the row type of ProductListEntity, with int category, salePrice,
 * award, totalNumber and quantity beside periodId and cycle text.
 */
package com.peltario.mall.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class ProductDetailEntity implements Serializable {
    private String id;
    private String name;
    private String thumb;
    private int category;
    private int salePrice;
    private int award;
    private int totalNumber;
    private String periodId;
    private String cycle;
    private int quantity;
}
