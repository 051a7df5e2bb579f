/*
 * Account-completion callback for the score page, where super.onNormalize decides success.
 */
package com.baidu.balance;

import android.content.Context;

import com.baidu.wallet.core.utils.PassUtil;

import java.util.Map;

/**
 * A completed account loads the score again; otherwise the page closes.
 */
final class BaizhuanfenPassCallback extends PassUtil.PassNormalize {

    private final BaizhuanfenActivity activity;

    BaizhuanfenPassCallback(BaizhuanfenActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNormalize(Context context, int result, Map<String, String> data) {
        // Success reloads the user info and any other outcome closes the page. The method returns
        // false in both cases.
        if (super.onNormalize(context, result, data)) {
            activity.loadUserInfo();
        } else {
            activity.finish();
        }
        return false;
    }
}
