/*
 * Holds one entry's status, categoryType, a long selectingTime2, int winAward and spendAward, and
 * three string values.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class GuessHistoryEntity {
    private int status;
    private int categoryType;
    private long selectingTime2;
    private int winAward;
    private String huobiValue;
    private String optionValueStr;
    private String multiple;
    private int spendAward;
}
