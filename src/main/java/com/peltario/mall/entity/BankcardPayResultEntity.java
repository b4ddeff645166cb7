/*
 * Carries one status string; Lombok @Data generates its getter and setter.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class BankcardPayResultEntity {
    private String status;
}
