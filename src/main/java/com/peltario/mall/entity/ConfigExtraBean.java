/*
 * Holds three android_ keys; Lombok keeps the underscores in the accessor names.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class ConfigExtraBean {
    private String android_invite_url;
    private int android_qa_flag;
    private String android_qa_url;
}
