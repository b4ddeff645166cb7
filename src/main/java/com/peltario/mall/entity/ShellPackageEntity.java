/*
 * A red packet's id and context text, with isHit and isPick as int flags.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class ShellPackageEntity {
    private String id;
    private String context;
    private int isHit;
    private int isPick;
}
