/*
 * A static helper with no state: getCookie only reads the token that AccountManager keeps for the
 * given context.
 */
package com.baidu.wallet.paysdk;

import android.content.Context;

import com.baidu.wallet.base.datamodel.AccountManager;

/**
 * 支付相关的小工具。
 */
public final class PayUtils {

    private PayUtils() {
    }

    /**
     * 登录 cookie（BDUSS）的值；未登录为 null。
     */
    public static String getCookie(Context context) {
        return AccountManager.getInstance(context).getTokenValue();
    }
}
