/*
 * Stand-in for the SandPay SDK's result bean com.pay.paytypelibrary.OrderInfo, returned under the
 * extra "orderInfo": tradeNo is the UnionPay transaction number when the user picked UnionPay,
 * sandTn the SandPay one.
 */
package com.pay.paytypelibrary;

import java.io.Serializable;

public class OrderInfo implements Serializable {

    private String tradeNo;
    private String sandTn;

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getSandTn() {
        return sandTn;
    }

    public void setSandTn(String sandTn) {
        this.sandTn = sandTn;
    }
}
