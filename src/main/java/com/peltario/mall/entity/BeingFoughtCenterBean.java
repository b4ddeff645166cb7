package com.peltario.mall.entity;

import lombok.Data;

/**
 * selectingTime and currentTime are server seconds; endTime is a local millisecond deadline set by the app.
 */
@Data
public class BeingFoughtCenterBean {
    private String id;
    private String goodsId;
    private String goodsName;
    private String goodsThumbUrl;
    private String cycle;
    private long selectingTime;
    private long currentTime;
    private long endTime;
    private boolean finishLoad;
}
