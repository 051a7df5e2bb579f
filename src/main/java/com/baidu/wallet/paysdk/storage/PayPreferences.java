/*
 * Static accessors over one named preferences file, all going through SharedPreferencesUtils. Each
 * read passes a typed default and casts the returned Object back to that type, so a key must be
 * read with the type it was stored as, or the cast throws.
 */
package com.baidu.wallet.paysdk.storage;

import android.content.Context;

import com.baidu.apollon.utils.SharedPreferencesUtils;

/**
 * 支付 SDK 保存在本机的开关与会话信息。
 */
public final class PayPreferences {

    private static final String FILE = "wallet_pay_preferences";

    private PayPreferences() {
    }

    /**
     * True when the user has chosen to hide amounts behind a PIN.
     */
    public static boolean hasPin(Context context) {
        return (Boolean) SharedPreferencesUtils.getParam(context, FILE, "has_pin", false);
    }

    /**
     * The uid of the pay session, empty before one is known.
     */
    public static String getSessionUid(Context context) {
        return (String) SharedPreferencesUtils.getParam(context, FILE, "session_uid", "");
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return (Boolean) SharedPreferencesUtils.getParam(context, FILE, key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // Writes to the same file the getters read.
        SharedPreferencesUtils.setParam(context, FILE, key, value);
    }
}
