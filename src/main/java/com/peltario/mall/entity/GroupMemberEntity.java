/*
 * Holds one page of group member rows plus paging counts; Lombok @Data generates accessors,
 * equals, hashCode and toString.
 */
package com.peltario.mall.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class GroupMemberEntity implements Serializable {
    private int pageNum;
    private int pageSize;
    private int total;
    private List<SubGroupMemberEntity> content;

    /**
     * Non-static inner class, so a member row can only be created through an enclosing
     * GroupMemberEntity instance.
     */
    @Data
    public class SubGroupMemberEntity implements Serializable {

        /**
         * "id": 1,
         * "roomId": 1,
         * "nickName": "测试",
         * "avatar": "测试",
         * "tag": "测试",
         * "circle": "测试",
         * "level": 1,
         */

        private String id;
        private String roomId;
        private String nickName;
        private String avatar;
        private String tag;
        private String circle;
        private int level;
        private String userId;

        //0创建者 1管理员 2普通用户
        private int userType;

        /**
         * Lombok names these accessors isLocalSelect() and setLocalSelect(), dropping the "is"
         * prefix.
         */
        private boolean isLocalSelect;

    }

}
