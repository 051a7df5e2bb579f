/*
 * Turns an 8-bit grey image into an opaque ARGB_8888 bitmap of the same size.
 */
package com.baidu.wallet.base.camera.util;

import android.graphics.Bitmap;

/**
 * 识别结果图像的转换。
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * 灰度图（每像素一字节）转为位图。
     */
    public static Bitmap createBitmap(byte[] gray, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // The mask makes the byte unsigned. Example: byte -1 gives v = 255 and pixel
            // 0xffffffff (white), while 0 gives 0xff000000 (black). gray must hold at least
            // width*height bytes.
            int v = gray[i] & 0xff;
            pixels[i] = 0xff000000 | v << 16 | v << 8 | v;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
