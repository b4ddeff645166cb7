/*
 * Serializable holder of one StartDrawEntity list, built empty or from a list through the Lombok
 * constructors.
 */
package com.peltario.mall.entity;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class StartDrawEntityWrap implements Serializable {
    private List<StartDrawEntity> startDrawEntity;
}
