/*
 * Serializable pair of an address and a contact number, both held as text.
 */
package com.peltario.mall.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class OrderDetailAddress implements Serializable {
    private String address;
    private String contactNumber;
}
