/*
 * Splits a batch result into failDTOS and successDTOS lists. A failure carries only drawValid; a
 * success carries goods, period, record, cycle, numbers and a remaining count.
 */
package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class BatchJoinEntity {
    private List<FailDTO> failDTOS;
    private List<SuccessDTO> successDTOS;

    @Data
    public static class FailDTO {
        private String drawValid;
    }

    @Data
    public static class SuccessDTO {
        private String goodsId;
        private String goodsName;
        private String periodId;
        private String recordId;
        private String cycle;
        private List<String> numbers;
        private int remaining;
    }
}
