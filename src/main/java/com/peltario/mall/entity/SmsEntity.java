/*
 * Holds the messageId string returned for an SMS request.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class SmsEntity {
    private String messageId;
}
