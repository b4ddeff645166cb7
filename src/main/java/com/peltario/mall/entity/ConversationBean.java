/*
 * Holds content text and a long timestamp, with Lombok-generated accessors and a constructor.
 */
package com.peltario.mall.entity;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ConversationBean {
    private String content;
    private long timeStamp;
}
