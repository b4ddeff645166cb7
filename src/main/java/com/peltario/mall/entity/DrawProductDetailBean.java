/*
 * Serializable product detail holding name, thumb, descript, totalNumber and saleCondition. It
 * also has string lists of carousel thumbs, detail images and detail thumbs.
 */
package com.peltario.mall.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class DrawProductDetailBean implements Serializable {
    private String name;
    private String thumb;
    private String descript;
    private int totalNumber;
    private int saleCondition;
    private List<String> carouselImgThumbList;
    private List<String> detailImgList;
    private List<String> detailImgThumbList;
}
