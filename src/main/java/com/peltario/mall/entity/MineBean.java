/*
 * Five text values for a user header: avatar, name, id and two amounts held as strings. Lombok
 * supplies both constructors and the accessors.
 */
package com.peltario.mall.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Constructor arguments follow field order.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MineBean {
    private String avatar;
    private String userName;
    private String userId;
    private String fundAmount;
    private String shellAmount;
}
