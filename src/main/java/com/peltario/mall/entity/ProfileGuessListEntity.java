package com.peltario.mall.entity;

import java.util.List;

import lombok.Data;

@Data
public class ProfileGuessListEntity {
    private List<GuessHistoryEntity> content;

    @Data
    public static class GuessHistoryEntity {
    }
}
