/*
 * Mutable data holder whose Lombok @Data annotation generates getters, setters, equals, hashCode
 * and toString for its version fields and boolean flags.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class ConfigVersionBean {

    private String name;
    private String descript;
    private int version;
    private boolean mustUpgrade;
    private String downloadUrl;
    private boolean drawFlag;
    private boolean accountReleaseFlag;
    private String extra;
    private boolean quizFlag;
    private boolean exchangeFlag;
    private int exchangeQuizSwap;

}
