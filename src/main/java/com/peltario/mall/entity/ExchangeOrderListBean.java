/*
 * Holds a flat summary of one exchange order as a Lombok @Data bean with no nested types. Its only
 * constructor takes all nine fields, so Lombok generates no no-argument constructor.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class ExchangeOrderListBean {

    private int status;
    private int shareFlag;
    private String id;
    private String exchangeTime;
    private String goodsName;
    /**
     * These are int here, whereas GoodsInfo in the detail bean holds them as strings.
     */
    private int linePrice;
    private int totalNumber;
    private String thumbUrl;
    private String checkCode;

    public ExchangeOrderListBean(
            int status,
            int shareFlag,
            String id,
            String exchangeTime,
            String goodsName,
            int linePrice,
            int totalNumber,
            String thumbUrl,
            String checkCode) {
        this.status = status;
        this.shareFlag = shareFlag;
        this.id = id;
        this.exchangeTime = exchangeTime;
        this.goodsName = goodsName;
        this.linePrice = linePrice;
        this.totalNumber = totalNumber;
        this.thumbUrl = thumbUrl;
        this.checkCode = checkCode;
    }
}
