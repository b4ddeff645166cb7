/*
 * Carries product, price and number strings plus recommended products; Lombok adds accessors and a
 * seven-argument constructor in declaration order.
 */
package com.peltario.mall.entity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ParticipateSuccessBean {
    private String buySize;
    private String productUrl;
    private String productName;
    private String shellSize;
    private String productPrice;
    private List<String> numberData;
    private List<RecommendListBean> productData;

}
