/*
 * Carries userId, nickname and accessToken strings, with Lombok @Data accessors.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class LoginEntity {
    private String userId;
    private String nickname;
    private String accessToken;
}
