/*
 * Acknowledge button of the offline dialog.
 */
package com.baidu.balance;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * Withdrawing is offline: acknowledging closes the page.
 */
final class KnowOfflineClickListener implements View.OnClickListener {

    private final WithdrawBalanceToBankActivity activity;

    KnowOfflineClickListener(WithdrawBalanceToBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dialog 65520 is dismissed while the activity still exists, and only then does finish()
        // close the page.
        GlobalUtils.safeDismissDialog(activity.getActivity(), 65520);
        activity.finish();
    }
}
