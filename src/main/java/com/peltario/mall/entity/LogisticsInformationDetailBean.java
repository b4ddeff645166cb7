package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class LogisticsInformationDetailBean {
    /** The courier's tracking steps, newest first, shown by CourierListAdapter. */
    private List<CourierListBean> list;
}
