/*
 * Reports NFC as on only when the device has a default adapter and that adapter is enabled; a
 * device without NFC gives false.
 */
package com.baidu.wallet.hce;

import android.content.Context;
import android.nfc.NfcAdapter;

/**
 * 手机 NFC 的状态。
 */
public final class HceUtils {

    private HceUtils() {
    }

    public static boolean isNfcEnabled(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }
}
