/*
 * Wraps a list of DrawJoiningSubListEntity rows under content.
 */
package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class DrawJoiningListEntity {
    private List<DrawJoiningSubListEntity> content;
}
