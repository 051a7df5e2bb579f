/*
 * Cancel button of the give-up dialog: it only dismisses dialog 18, the same dialog
 * AbandonConfirmListener closes, and the page stays open.
 */
package com.baidu.balance;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * Stays on the password step.
 */
final class AbandonCancelListener implements View.OnClickListener {

    private final WithdrawPwdCheckActivity activity;

    AbandonCancelListener(WithdrawPwdCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity.getActivity(), 18);
    }
}
