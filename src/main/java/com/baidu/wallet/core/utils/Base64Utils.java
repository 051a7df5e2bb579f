/*
 * Thin wrappers over android.util.Base64 that always pass NO_WRAP, so encoded text never has line
 * breaks, however long the input is.
 */
package com.baidu.wallet.core.utils;

import android.util.Base64;

/**
 * Base64（标准字母表，不换行）。
 */
public final class Base64Utils {

    private Base64Utils() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Throws IllegalArgumentException for text that is no Base64.
     */
    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
