/*
 * Stores one flag in a private preferences file; it reads true until setShowPayBanner writes
 * another value.
 */
package com.baidu.personal.storage;

import android.content.Context;

/**
 * 交易记录页顶部的付款提示条：只在第一次进入时显示。
 */
public final class BannerPreferences {

    private static final String FILE = "wallet_personal_banner";

    private BannerPreferences() {
    }

    public static boolean isShowPayBanner(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean("show_pay_banner", true);
    }

    public static void setShowPayBanner(Context context, boolean show) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean("show_pay_banner", show).apply();
    }
}
