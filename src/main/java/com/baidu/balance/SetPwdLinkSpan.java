/*
 * Clickable span in the set-password bar.
 */
package com.baidu.balance;

import android.text.style.ClickableSpan;
import android.view.View;

import com.baidu.paysdk.api.BaiduPay;

/**
 * The link in the set-password bar: the password is set while binding a card.
 */
final class SetPwdLinkSpan extends ClickableSpan {

    private final WalletBalanceActivity activity;

    SetPwdLinkSpan(WalletBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // The activity is passed as the bind callback, so WalletBalanceActivity must implement
        // that interface; it then receives the bind result.
        BaiduPay.getInstance().doBindCard(activity.getActivity(), activity);
    }
}
