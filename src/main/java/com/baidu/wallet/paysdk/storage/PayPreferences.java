package com.baidu.wallet.paysdk.storage;

import android.content.Context;

import com.baidu.apollon.utils.SharedPreferencesUtils;

/**
 * 支付 SDK 保存在本机的开关。
 */
public final class PayPreferences {

    private static final String FILE = "wallet_pay_preferences";

    private PayPreferences() {
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return (Boolean) SharedPreferencesUtils.getParam(context, FILE, key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferencesUtils.setParam(context, FILE, key, value);
    }
}
