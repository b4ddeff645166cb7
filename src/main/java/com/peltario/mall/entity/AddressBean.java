package com.peltario.mall.entity;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Constructor arguments follow field order: id, userId, name, phone, province, city, county,
 * street address, status, then the default flag.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AddressBean implements Serializable {
    private String id;
    private String userId;
    private String truename;
    private String addTel;
    private String province;
    private String city;
    private String county;
    private String address;
    private int status;
    private boolean ifDefault;
}
