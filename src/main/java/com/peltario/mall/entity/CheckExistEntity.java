/*
 * Carries one exist flag; Lombok @Data generates its accessors.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class CheckExistEntity {
    private boolean exist;
}
