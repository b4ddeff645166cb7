/*
 * Wraps a code and one message under data, which holds msgType and an InnerMessage content. The
 * inner message carries room, user, category, text, extra and time fields. msgExtra is a plain
 * string, and reminderList and msgIdList are lists of strings.
 */
package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class ImInfoEntity {
    private int code;
    private SubMessage data;

    @Data
    public static class SubMessage {
        private String msgType;
        private InnerMessage content;
    }

    @Data
    public static class InnerMessage {
        private String id;
        private String roomId;
        private String roomName;
        private String bgcolor;
        private String userId;
        private int userType;
        private String nickName;
        private String avatar;
        private int level;
        private String tag;
        private String defaultServerName;
        private int msgCategory;
        private String msgContent;
        private String msgExtra;
        private List<String> reminderList;
        private List<String> msgIdList;
        private long contentTime;
    }
}
