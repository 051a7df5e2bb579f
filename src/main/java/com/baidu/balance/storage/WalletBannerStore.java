/*
 * Keeps two balance-page values in a private SharedPreferences file: whether the top banner still
 * shows, and the last arrival time. Every call opens the file by name, so the methods share no
 * state except that file, and clear wipes both keys.
 */
package com.baidu.balance.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 余额页的本地记录：顶部横幅是否还要显示，最近一次到账时间。离开余额页时清空。
 */
public final class WalletBannerStore {

    private static final String NAME = "wallet_balance_banner";

    private WalletBannerStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isShowBanner(Context context) {
        // Defaults to true, so the banner shows until setShowBanner(false) is called, and shows
        // again after clear.
        return prefs(context).getBoolean("show_banner", true);
    }

    public static void setShowBanner(Context context, boolean show) {
        prefs(context).edit().putBoolean("show_banner", show).apply();
    }

    public static void saveRecvCreateTime(Context context, String time) {
        prefs(context).edit().putString("recv_create_time", time).apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
