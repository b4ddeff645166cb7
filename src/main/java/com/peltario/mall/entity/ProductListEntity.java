/*
 * A page count plus the ProductDetailEntity rows of one page.
 */
package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class ProductListEntity {
    private int pages;
    private List<ProductDetailEntity> content;
}
