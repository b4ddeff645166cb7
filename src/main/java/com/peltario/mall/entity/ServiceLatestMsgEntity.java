/*
 * Holds the newest message's id, text and time plus an unread count.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class ServiceLatestMsgEntity {
    private String latestMsgId;
    private String latestMsg;
    private long latestMsgTime;
    private int unReadCount;
}
