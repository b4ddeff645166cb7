package com.peltario.mall.entity;

import lombok.Data;

/**
 * Plain response of the write calls.
 */
@Data
public class BaseEntity {
    private int code;
    private String msg;
}
