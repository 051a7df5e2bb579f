/*
 * Password-check callback that leads into binding a card.
 */
package com.baidu.balance;

import com.baidu.wallet.base.controllers.PasswordController;

/**
 * The pay password checked: the bind flow starts.
 */
final class PwdCheckListener implements PasswordController.IPwdListener {

    private final WalletBalanceActivity activity;

    PwdCheckListener(WalletBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed(String pwd) {
        // The checked password is not used. A failed check does nothing, so binding never starts.
        activity.startBindCard();
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
    }
}
