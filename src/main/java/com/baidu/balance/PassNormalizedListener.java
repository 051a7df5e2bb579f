/*
 * Account-completion callback for the balance page, where super.onNormalize decides success.
 */
package com.baidu.balance;

import android.content.Context;

import com.baidu.wallet.core.utils.PassUtil;

import java.util.Map;

/**
 * A completed account loads the balance again; otherwise the page closes.
 */
final class PassNormalizedListener extends PassUtil.PassNormalize {

    private final WalletBalanceActivity activity;

    PassNormalizedListener(WalletBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNormalize(Context context, int result, Map<String, String> data) {
        // Success reloads the user info and any other outcome closes the page. False is returned
        // on both paths.
        if (super.onNormalize(context, result, data)) {
            activity.refreshUserInfo();
        } else {
            activity.finish();
        }
        return false;
    }
}
