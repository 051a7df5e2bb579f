/*
 * Stores one JSON string per user id in its own shared-preferences file, under the key "user_"
 * followed by the id.
 */
package com.baidu.wallet.home;

import android.content.Context;

import com.baidu.apollon.utils.SharedPreferencesUtils;

/**
 * 按用户缓存 VIP 首页的头部与资产数据（JSON），登录后打开首页时先显示。
 */
public final class HomeUserCache {

    private static final String FILE = "wallet_home_user_cache";

    private HomeUserCache() {
    }

    public static String loadCache(Context context, String uid) {
        // Returns the empty string when nothing is stored for this uid; a null uid becomes the key
        // "user_null" through string concatenation.
        return (String) SharedPreferencesUtils.getParam(context, FILE, "user_" + uid, "");
    }

    public static void saveCache(Context context, String uid, String json) {
        SharedPreferencesUtils.setParam(context, FILE, "user_" + uid, json);
    }
}
