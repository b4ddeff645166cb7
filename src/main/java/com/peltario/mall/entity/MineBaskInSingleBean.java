/*
 * Serializable record of one shared post: goods id, name and cycles, the author's profile and
 * location, share text with a thumbnail list, and status and creation time. Four fields are
 * public, and Lombok @Data still generates accessors for every field.
 */
package com.peltario.mall.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class MineBaskInSingleBean implements Serializable {
    public String goodsId;
    private String name;
    public String thumbUrl;
    private String cycle;
    private String latestCycle;
    private int amount;
    private String nickName;
    public String avatar;
    private int level;
    private String tag;
    private String circle;
    private String province;
    private String city;
    public String shareContent;
    private List<String> shareImgThumbUrl;
    private String huobiValue;
    private String statusText;
    private String createTime;
    private String createTimeStr;
}
