/*
 * Wraps a single word, with Lombok-generated getter, setter, equals and hashCode.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class SensitiveEntity {
    private String word;
}
