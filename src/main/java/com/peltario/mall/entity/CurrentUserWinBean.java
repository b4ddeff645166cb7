/*
 * Serializable holder of three strings and a boolean; Lombok's all-argument constructor takes them
 * in declared order.
 */
package com.peltario.mall.entity;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class CurrentUserWinBean implements Serializable {
    private String buyAmount;
    private String status;
    private String windingNmuber;
    private boolean lottery;
}
