package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class PointRecordBean {
    private List<PointRecordDataBean> content;

    @Data
    public static class PointRecordDataBean {
        private String type;
        /**
         * Signed change in 缘钻, as text, e.g. "-10" or "100".
         */
        private String amount;
        private String createTime;
    }
}
