/*
 * Static helpers: a system feature check for host card emulation, plus hex printing and byte
 * joining for reader commands.
 */
package com.baidu.wallet.hce;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 设备是否支持主机卡模拟（HCE），以及读卡器指令的字节工具。
 */
public final class HceSupportChecker {

    private HceSupportChecker() {
    }

    public static boolean isHceSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
    }

    /**
     * Upper-case hex, two digits a byte; null gives "".
     */
    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; data != null && i < data.length; i++) {
            // %02X pads each byte to two digits and prints a negative Byte as its unsigned value,
            // so (byte) 0xFF gives "FF" and {0x0A, 0x01} gives "0A01".
            sb.append(String.format("%02X", data[i]));
        }
        return sb.toString();
    }

    public static byte[] concat(byte[] first, byte[] second) {
        // Neither array may be null; {1, 2} and {3} give {1, 2, 3}.
        byte[] joined = new byte[first.length + second.length];
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }
}
