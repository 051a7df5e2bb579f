/*
 * Stateless singleton that sends NFC tag intents to the foreground activity. Enable it from the
 * activity's onResume and disable it in onPause, because the platform only allows foreground
 * dispatch while the activity is resumed.
 */
package com.baidu.wallet.core.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;

/**
 * 页面在前台时优先接收 NFC 标签，避免被其他应用打开；设备没有 NFC 时什么也不做。
 */
public final class NFCUtil {

    private static NFCUtil instance;

    private NFCUtil() {
    }

    public static synchronized NFCUtil getInstance() {
        if (instance == null) {
            instance = new NFCUtil();
        }
        return instance;
    }

    public void enableForegroundDispatch(Activity activity) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter != null) {
            // The intent relaunches the same activity class with SINGLE_TOP, so a tag reaches the
            // running instance through onNewIntent instead of starting a new copy.
            Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            adapter.enableForegroundDispatch(activity,
                    PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE), null, null);
        }
    }

    public void disableForegroundDispatch(Activity activity) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter != null) {
            adapter.disableForegroundDispatch(activity);
        }
    }
}
