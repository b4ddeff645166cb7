/*
 * One category option: an id and a display name, both strings.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class ProductCategoryEntity {
    private String id;
    private String name;
}
