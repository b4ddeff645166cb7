/*
 * Holds one goods item's id, name, thumb, descript, an int exchangeAward and tag strings. It also
 * has carousel-thumb, detail-image and detail-thumb lists.
 */
package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class ExchangeGoodsDetailEntity {
    private String id;
    private String name;
    private String thumb;
    private String descript;
    private int exchangeAward;
    private List<String> tags;
    private List<String> carouselImgThumbList;
    private List<String> detailImgList;
    private List<String> detailImgThumbList;
}
