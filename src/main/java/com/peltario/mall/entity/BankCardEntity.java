package com.peltario.mall.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class BankCardEntity implements Serializable {
    private String id;
}
