/*
 * Holds one room entry's id, name and bgcolor, the latest message's id, text and long time, the
 * unread count, doNotDisturb, and a reminder flag.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class ImJoinGroupListEntity {
    private String roomId;
    private String roomName;
    private String bgcolor;
    private String latestMsgId;
    private String latestMsg;
    private long latestMsgTime;
    private int unReadCount;
    private int doNotDisturb;
    private boolean hasReminderMsgUnRead;
}
