/*
 * Wraps a list of DrawWinRecordListSubListEntity rows under content.
 */
package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class DrawWinRecordListEntity {
    private List<DrawWinRecordListSubListEntity> content;
}
