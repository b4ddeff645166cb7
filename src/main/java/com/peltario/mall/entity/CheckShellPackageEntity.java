/*
 * Holds int resultCode and isHit; because isHit is an int, Lombok names its getter getIsHit.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class CheckShellPackageEntity {
    private int resultCode;
    private int isHit;
}
