/*
 * Serializable room details, including userCount, an int doNotDisturb, and the allMute and
 * yourMute flags.
 */
package com.peltario.mall.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class GroupDetailEntity implements Serializable {
    private String id;
    private String roomName;
    private String notice;
    private int userCount;
    private int doNotDisturb;
    private boolean allMute;
    private boolean yourMute;
}
