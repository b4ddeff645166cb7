/*
 * Name, message text and image URL of one push detail.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class SinglePushDetailBean {
    private String name;
    private String msg;
    private String imgUrl;
}
