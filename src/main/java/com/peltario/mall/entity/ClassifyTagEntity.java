/*
 * Pairs a tag id with its tagName, with Lombok @Data accessors.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class ClassifyTagEntity {
    private String id;
    private String tagName;
}
