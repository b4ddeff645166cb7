package com.peltario.mall.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Constructor arguments follow field order: room id, then the latest message id read.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ReadGroupMsgWrap {
    private String roomId;
    private String msgId;
}
