/*
 * Serializable product detail: identity and description text; int category, salePrice, award and
 * inventory; tag labels; and three string lists for carousel thumbnails, detail images and detail
 * thumbnails.
 */
package com.peltario.mall.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class ProductDetailBean implements Serializable {
    private String id;
    private String name;
    private String thumb;
    private String descript;
    private int category;
    private int salePrice;
    private int award;
    private int inventory;
    private List<String> tags;
    private List<String> carouselImgThumbList;
    private List<String> detailImgList;
    private List<String> detailImgThumbList;
}
