/*
 * Pairs a sender's id and nickname with a receiver's id and nickname.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class ChatShellPackageEntity {
    private String sendUserId;
    private String sendNickName;
    private String receiveUserId;
    private String receiveNickName;
}
