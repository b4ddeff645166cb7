/*
 * Flat carrier of payment request fields, mostly in snake_case as they stand, every one held as a
 * String, order_amt and sign included. Lombok derives accessor names from the field names, so the
 * getters keep the underscores, as in getSign_type and getMer_order_no.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class PayInfoBean {
    private String payUrl;
    private String requestId;
    private String unionCode;
    private String version;
    private String sign_type;
    private String mer_no;
    private String mer_key;
    private String mer_order_no;
    private String create_time;
    private String expire_time;
    private String order_amt;
    private String notify_url;
    private String return_url;
    private String create_ip;
    private String goods_name;
    private String store_id;
    private String product_code;
    private String clear_cycle;
    private String sign;
    private String pay_extra;
    private String accsplit_flag;
    private String jump_scheme;
}
