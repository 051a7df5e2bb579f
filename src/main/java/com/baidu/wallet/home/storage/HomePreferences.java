/*
 * Typed wrappers over one shared-preferences file. Each value has a fixed key and a default
 * returned when nothing was saved: 0 for times, states and counts, and the empty string for the
 * coupon time.
 */
package com.baidu.wallet.home.storage;

import android.content.Context;

import com.baidu.apollon.utils.SharedPreferencesUtils;

/**
 * VIP 首页的本地记录：已看过的返现、余额入账与卡券时间，关闭的横幅，点过的服务。
 */
public final class HomePreferences {

    private static final String FILE = "wallet_home_preferences";

    private HomePreferences() {
    }

    public static long getCashbackTime(Context context) {
        // The Long cast matches what saveCashbackTime writes, a long, and the default is 0L for
        // the same reason.
        return (Long) SharedPreferencesUtils.getParam(context, FILE, "cashback_time", 0L);
    }

    public static void saveCashbackTime(Context context, long time) {
        SharedPreferencesUtils.setParam(context, FILE, "cashback_time", time);
    }

    public static long getBalanceRecvTime(Context context) {
        // Same long key-and-cast pairing as the cashback time, with saveBalanceRecvTime as the
        // writer.
        return (Long) SharedPreferencesUtils.getParam(context, FILE, "balance_recv_time", 0L);
    }

    public static void saveBalanceRecvTime(Context context, long time) {
        SharedPreferencesUtils.setParam(context, FILE, "balance_recv_time", time);
    }

    public static String getCouponTime(Context context) {
        return (String) SharedPreferencesUtils.getParam(context, FILE, "coupon_time", "");
    }

    public static void saveCouponTime(Context context, String time) {
        SharedPreferencesUtils.setParam(context, FILE, "coupon_time", time);
    }

    /**
     * 1 once the user closed banner group key (1 the pay-code banner, 2 the service banner).
     */
    public static int getBannerState(Context context, int key) {
        // The key is built from the number, e.g. key 2 reads banner_state_2; 0 means the banner
        // was never closed.
        return (Integer) SharedPreferencesUtils.getParam(context, FILE, "banner_state_" + key, 0);
    }

    public static void saveBannerState(Context context, int key, int state) {
        SharedPreferencesUtils.setParam(context, FILE, "banner_state_" + key, state);
    }

    public static int getItemClick(Context context, String name) {
        // One key per service name, so a name X reads item_click_X; equal names share a count, and
        // 0 means never clicked.
        return (Integer) SharedPreferencesUtils.getParam(context, FILE, "item_click_" + name, 0);
    }

    public static void saveItemClick(Context context, String name, int clicks) {
        // The caller passes the new total, not an increment.
        SharedPreferencesUtils.setParam(context, FILE, "item_click_" + name, clicks);
    }
}
