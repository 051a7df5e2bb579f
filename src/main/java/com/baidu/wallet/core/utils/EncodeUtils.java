/*
 * Turns a parameter value into Base64 of its UTF-8 bytes through Base64Utils; null is sent as an
 * empty string.
 */
package com.baidu.wallet.core.utils;

import java.nio.charset.StandardCharsets;

/**
 * 公共参数的编码。
 */
public final class EncodeUtils {

    private EncodeUtils() {
    }

    /**
     * 设备标识等公共参数以 Base64（UTF-8）发送；null 为空串。
     */
    public static String encodeCommParms(String value) {
        return value == null ? "" : Base64Utils.encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }
}
