/*
 * Lombok-backed pair of channel name and int image, constructed name first.
 */
package com.peltario.mall.entity;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class PayChannel {
    private String channelName;

    private int channelImage;
}
