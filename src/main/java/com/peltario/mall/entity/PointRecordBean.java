package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class PointRecordBean {
    private List<PointRecordDataBean> content;

    @Data
    public static class PointRecordDataBean {
    }
}
