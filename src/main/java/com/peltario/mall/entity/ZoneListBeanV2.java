/*
 * Slimmer zone entry with type, name, thumbUrl and page, but no id or summary.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class ZoneListBeanV2 {
    private int type;
    private String name;
    private String thumbUrl;
    private String page;
}
