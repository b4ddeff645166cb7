package com.peltario.mall.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Request frame sent over the WebSocket. Constructor arguments follow field order.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SocketParamBean {
    private SubSocketParamBean data;
    private String type;
    private int deviceType;

    /**
     * Constructor arguments follow field order: tab path, send type, first-request flag.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class SubSocketParamBean {
        private String page;
        private int sendType;
        private int first;
    }
}
