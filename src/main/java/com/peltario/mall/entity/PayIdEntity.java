/*
 * Wraps a single payId string set by its one explicit constructor; Lombok adds the accessors.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class PayIdEntity {

    public PayIdEntity(String payId) {
        this.payId = payId;
    }

    private String payId;

}
