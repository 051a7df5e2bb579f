/*
 * Login callback for the balance page.
 */
package com.baidu.balance;

import com.baidu.wallet.api.ILoginBackListener;

/**
 * Signed in from the balance page: the balance loads.
 */
final class LoginListener implements ILoginBackListener {

    private final WalletBalanceActivity activity;

    LoginListener(WalletBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int resultCode, String resultDesc) {
        // Success reloads the user info; a failure does nothing and leaves the page as it was.
        activity.refreshUserInfo();
    }

    @Override
    public void onFail(int errorCode, String errorDesc) {
    }
}
