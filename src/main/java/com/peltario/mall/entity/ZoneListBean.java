/*
 * One zone entry: id, int type, name, summary, two thumbnail fields and a page string.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class ZoneListBean {
    private String id;
    private int type;
    private String name;
    private String summary;
    private String thumb;
    private String thumbUrl;
    private String page;
}
