/*
 * Confirm button of the same give-up dialog that the cancel listener closes.
 */
package com.baidu.balance;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * Gives up the withdrawal: back to the amount.
 */
final class AbandonConfirmListener implements View.OnClickListener {

    private final WithdrawPwdCheckActivity activity;

    AbandonConfirmListener(WithdrawPwdCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog and the keyboard go while the activity is still alive, and finish() comes
        // last.
        GlobalUtils.safeDismissDialog(activity.getActivity(), 18);
        GlobalUtils.hideKeyboard(activity.getActivity());
        activity.finish();
    }
}
