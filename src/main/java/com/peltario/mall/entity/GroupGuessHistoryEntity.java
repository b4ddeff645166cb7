package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class GroupGuessHistoryEntity {
    private int pageNum;
    private int pageSize;
    private List<SubGroupGuessHistoryEntity> content;

    /**
     * Only constructor; Lombok adds none beside it, so page number, size and list must all be
     * supplied when creating one.
     */
    public GroupGuessHistoryEntity(int pageNum, int pageSize, List<SubGroupGuessHistoryEntity> content) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.content = content;
    }

    /**
     * Non-static inner class: each instance needs an enclosing GroupGuessHistoryEntity, e.g.
     * outer.new SubGroupGuessHistoryEntity().
     */
    @Data
    public class SubGroupGuessHistoryEntity {

        /**
         * "id": 最新的期号，
         * "type": 猜测种类  竞猜种类 1：有奖竞猜 2：大小分 3：单双 4：尾号
         * "status": "选择的开奖方式 0：无 1：平台开奖 2：交易所开奖",
         * "categoryType": "竞猜期号为2期",
         * "selectingTime": "选择倒计时类型 1：1分钟2：3分钟 3. 3分钟 4: 5分钟 5: 10分钟",
         * "selectingTime2": 倒计时时间,传时间戳
         * "winAward": "回报率80%传80",
         * "huobiValue": "火币现价",
         * "optionValueStr": "option用逗号（,）分割字符串 1：大小分玩法选项 2：单双玩法选项 3：尾号玩法选项     有奖竞猜不需要",
         * "multiple": "输入的内容",
         * "createTime2": 参赛时间,时间戳,
         * s"spendAward": 消耗秀蕊个,
         */

        private String id;
        private int type;
        private int status;
        private int categoryType;
        private String selectingTime;
        private long selectingTime2;
        /**
         * Whole percent, so 80 means an 80% return.
         */
        private int winAward;
        private String huobiValue;
        private String optionValueStr;
        private String multiple;
        private long createTime2;
        private int spendAward;
    }

}
