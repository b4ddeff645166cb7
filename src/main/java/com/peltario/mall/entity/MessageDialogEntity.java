/*
 * Response shape for a popup dialog: an int code and one SubMessage. WinExtraData and
 * ExpireExtraData are two further shapes that no field in this class references. Lombok @Data
 * generates accessors, equals, hashCode and toString for every nested type.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class MessageDialogEntity {
    private int code;
    private SubMessage data;

    @Data
    public static class SubMessage {
        private String id;
        private int popupType;
        private String popupName;
        private String imgUrl;
        private int androidType;
        private String androidUrl;
        private String androidRoute;
        /**
         * Kept as raw text; nothing in this class parses it into either extra-data shape.
         */
        private String extraParams;
    }

    @Data
    public static class WinExtraData {
        private String title;
        private String content;
        private String dateTime;
    }

    /**
     * Amounts are in cents.
     */
    @Data
    public static class ExpireExtraData {
        private String name;
        private int type;
        private int category;
        private int value;
        private int conditions;
        private String plusBeike;
        private String page;
    }
}
