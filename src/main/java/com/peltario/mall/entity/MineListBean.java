/*
 * Plain list-row holder with Lombok accessors; it can be built empty or through a constructor
 * taking iconRes, name, size and jumpUrl in that order.
 */
package com.peltario.mall.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@AllArgsConstructor
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class MineListBean {

    /**
     * A drawable resource id.
     */
    private int iconRes;
    private String name;
    private int size;
    private String jumpUrl;
}
