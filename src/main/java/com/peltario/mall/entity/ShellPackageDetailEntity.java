/*
 * Claim list of one red packet. Each row holds the claimer's nickname, avatar, level, tag and
 * circle, the beikeAmount claimed, receiveTime as text, and isBest as an int flag.
 */
package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class ShellPackageDetailEntity {
    private List<SubShellPackageDetailBean> receiveList;

    @Data
    public static class SubShellPackageDetailBean {
        private String nickName;
        private String avatarUrl;
        private int level;
        private String tag;
        private String circle;
        private int beikeAmount;
        private String receiveTime;
        private int isBest;
    }
}
