/*
 * Page body whose content is a list of RecommendListBean items.
 */
package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class ProductListContentBean {
    private List<RecommendListBean> content;
}
