/*
 * Page body holding DrawRecordSubBean rows in content; Lombok adds accessors.
 */
package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class ProfileDrawListEntity {
    private List<DrawRecordSubBean> content;
}
