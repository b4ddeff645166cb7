/*
 * Carries an attachment URL, a thumbnail URL, and an integer width and height.
 */
package com.peltario.mall.entity;

import lombok.Data;

@Data
public class ChatImageEntity {
    private String attachUrl;
    private String thumbUrl;
    private int width;
    private int height;
}
