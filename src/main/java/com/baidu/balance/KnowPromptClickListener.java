/*
 * Acknowledge button of the server-notice dialog.
 */
package com.baidu.balance;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * The server's notice read: the withdrawal goes on to the password step.
 */
final class KnowPromptClickListener implements View.OnClickListener {

    private final WithdrawBalanceToBankActivity activity;

    KnowPromptClickListener(WithdrawBalanceToBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dialog 65521 closes before startWithdraw, so the next step opens without it on screen.
        GlobalUtils.safeDismissDialog(activity.getActivity(), 65521);
        activity.startWithdraw();
    }
}
