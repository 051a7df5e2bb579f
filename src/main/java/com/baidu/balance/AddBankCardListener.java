/*
 * Dialog button that closes dialog 65534 and hands over to the activity's password-then-bind
 * sequence.
 */
package com.baidu.balance;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * "Add a card" in the no-card dialog: the pay password first, then the bind flow.
 */
final class AddBankCardListener implements View.OnClickListener {

    private final WalletBalanceActivity activity;

    AddBankCardListener(WalletBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity.getActivity(), 65534);
        // WithdrawRepairListener takes this same path.
        activity.checkPwdThenBind();
    }
}
