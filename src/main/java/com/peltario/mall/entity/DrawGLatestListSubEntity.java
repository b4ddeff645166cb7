/*
 * Serializable record whose fields are public, so callers can bypass the Lombok accessors; the
 * all-argument constructor takes all nine values in field order, and no no-argument constructor is
 * generated.
 */
package com.peltario.mall.entity;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class DrawGLatestListSubEntity implements Serializable {
    public String id;
    public String goodsId;
    public String createTime;
    public int cycle;
    public String selectingTime;
    public String goodsName;
    public String goodsCategory;
    public int amount;
    public String goodsAttachUrl;

}
