/*
 * Bind-card callback for the balance page.
 */
package com.baidu.balance;

import com.baidu.paysdk.api.BaiduPay;

/**
 * A card bound: the balance page loads the cards again.
 */
final class BindCardListener implements BaiduPay.IBindCardCallback {

    private final WalletBalanceActivity activity;

    BindCardListener(WalletBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChangeSucceed() {
        // Reloads the user info so the new card appears; a failed bind changes nothing.
        activity.refreshUserInfo();
    }

    @Override
    public void onChangeFailed(String msg) {
    }
}
