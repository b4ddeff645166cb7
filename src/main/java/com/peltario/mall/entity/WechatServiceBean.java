/*
 * An id, a picture and a serverTime, all held as strings.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class WechatServiceBean {
    private String id;
    private String pic;
    private String serverTime;
}
