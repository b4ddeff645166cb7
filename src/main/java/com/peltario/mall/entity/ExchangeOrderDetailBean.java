/*
 * Holds the full detail of one exchange order as a Lombok @Data bean. Order-level values sit
 * directly on the outer class, while the goods, the delivery address and the virtual card are
 * grouped into three nested types that the outer class references through fields. Lombok generates
 * accessors, equals, hashCode and toString for the outer class and for each nested class. Because
 * an explicit all-field constructor is declared, Lombok adds no no-argument constructor, so every
 * instance is built by passing all thirteen values in the declared order.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class ExchangeOrderDetailBean {

    /**
     * Each of the three nested types is declared without static, so it is an inner class: an
     * instance needs an enclosing ExchangeOrderDetailBean and is created as outer.new
     * AddressInfo().
     */
    @Data
    public class AddressInfo {
        private String province;
        private String city;
        private String county;
        private String address;
        private String postcode;
        private String contactName;
        private String contactNumber;
    }

    @Data
    public class VirtualCard {
        private String number;
        private String key;
    }

    @Data
    public class GoodsInfo {
        private String id;
        private int type;
        private String name;
        private String descript;
        /**
         * Price and count are held as strings here, while ExchangeOrderListBean stores the
         * same-named values as int.
         */
        private String linePrice;
        private String totalNumber;
        private String thumb;
    }

    private String orderId;
    private int status;
    private String exchangeTime;
    private String lotteryNumber;
    private String lotteryTime;
    private String finishedTime;
    private String checkCode;
    private GoodsInfo goods;
    private int category;
    private String latestPeriodId;
    private String latestCycle;
    private AddressInfo address;
    private VirtualCard virtualCard;

    public ExchangeOrderDetailBean(
            String orderId,
            int status,
            String exchangeTime,
            String lotteryNumber,
            String lotteryTime,
            String finishedTime,
            String checkCode,
            GoodsInfo goods,
            int category,
            String latestPeriodId,
            String latestCycle,
            AddressInfo address,
            VirtualCard virtualCard) {
        this.orderId = orderId;
        this.status = status;
        this.exchangeTime = exchangeTime;
        this.lotteryNumber = lotteryNumber;
        this.lotteryTime = lotteryTime;
        this.finishedTime = finishedTime;
        this.checkCode = checkCode;
        this.goods = goods;
        this.category = category;
        this.latestPeriodId = latestPeriodId;
        this.latestCycle = latestCycle;
        this.address = address;
        this.virtualCard = virtualCard;
    }
}
