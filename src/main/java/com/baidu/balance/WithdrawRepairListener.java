/*
 * Repair button of the no-usable-card dialog.
 */
package com.baidu.balance;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * "Repair" when no card can take a withdrawal: a complete card is bound (a user without a pay
 * password sets it on the way).
 */
final class WithdrawRepairListener implements View.OnClickListener {

    private final WalletBalanceActivity activity;

    WithdrawRepairListener(WalletBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes dialog 65533, then takes the same password-then-bind path as AddBankCardListener.
        GlobalUtils.safeDismissDialog(activity.getActivity(), 65533);
        activity.checkPwdThenBind();
    }
}
