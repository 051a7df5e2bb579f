/*
 * Dialog button for users who have no pay password yet.
 */
package com.baidu.balance;

import android.view.View;

import com.baidu.paysdk.api.BaiduPay;
import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * "Set now": a user without a pay password sets one by binding a card; the page hears of it as
 * the bind callback.
 */
final class SetPwdPromptListener implements View.OnClickListener {

    private final WalletBalanceActivity activity;

    SetPwdPromptListener(WalletBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dialog 3 closes first. As in SetPwdLinkSpan, the activity itself is the bind callback,
        // so a successful bind reaches the page directly.
        GlobalUtils.safeDismissDialog(activity.getActivity(), 3);
        BaiduPay.getInstance().doBindCard(activity.getActivity(), activity);
    }
}
