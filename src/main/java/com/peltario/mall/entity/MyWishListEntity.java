/*
 * Page body whose content holds MyWishSubListEntity rows; Lombok adds accessors.
 */
package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class MyWishListEntity {
    private List<MyWishSubListEntity> content;
}
