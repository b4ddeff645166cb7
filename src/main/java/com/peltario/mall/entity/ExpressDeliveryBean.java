/*
 * Groups a name, phone and address for express delivery in a Lombok @Data bean that can only be
 * built through its three-argument constructor.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class ExpressDeliveryBean {

    private String name;
    private String phone;
    private String address;

    public ExpressDeliveryBean(String name, String phone, String address) {
        this.name = name;
        this.phone = phone;
        this.address = address;
    }
}
