package com.peltario.mall.entity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Constructor arguments follow field order.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MessageCenterBean {
    private String title;
    private String message;
    private String date;
    private List<MessageCenterItem> data;

    /**
     * Constructor arguments follow field order. imgUrl is a drawable resource id, not a URL.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class MessageCenterItem {
        private int imgUrl;
        private String title;
        private String message;
        private String date;
        private String jumpUrl;
        private int messageCount;
        private ImJoinGroupListEntity imJoinGroupListEntity;
    }
}
