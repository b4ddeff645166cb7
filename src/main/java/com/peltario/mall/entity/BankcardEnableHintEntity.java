/*
 * Carries one desc text string, with accessors generated by Lombok @Data.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class BankcardEnableHintEntity {
    private String desc;
}
