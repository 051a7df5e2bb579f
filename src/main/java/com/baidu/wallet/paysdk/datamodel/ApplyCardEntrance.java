/*
 * Serializable data for one card-application entrance, with a ratio helper that lets a view size
 * the image.
 */
package com.baidu.wallet.paysdk.datamodel;

import java.io.Serializable;

/**
 * An entrance to apply for a credit card: its image and the image's size, the page it opens and a
 * description.
 */
public class ApplyCardEntrance implements Serializable {

    private static final long serialVersionUID = 1L;

    public String image;
    public int width;
    public int height;
    public String jump_url;
    public String desc;

    /**
     * The image's height over its width; 0 when its size is unknown.
     */
    public float getHeightToWidthRatio() {
        // For example, width 750 and height 300 give 0.4.
        return width > 0 ? (float) height / width : 0;
    }
}
