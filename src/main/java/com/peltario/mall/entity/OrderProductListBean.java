/*
 * One product line of an order: name, cover, standard, price as text, and an int count.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class OrderProductListBean {
    private String productName;
    private String cover;
    private String standard;
    private String price;
    private int count;
}
